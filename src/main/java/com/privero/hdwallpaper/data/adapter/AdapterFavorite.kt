/*
 * Shows favorited GIFs and wallpapers from a mutable list, loading each image with Coil and
 * showing a premium badge on non-free items. A row binds from its gif, then from its wallpaper,
 * and each wires a heart button and a row click to callbacks the host sets. A heart click reports
 * the toggled state through btnIsFavorite and removes the row from the list that getItemCount
 * reads. A row click hands onClick every item of the same kind.
 */
package com.privero.hdwallpaper.data.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.clear
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.load
import coil.size.Scale
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.response.ResponseData
import com.privero.hdwallpaper.data.response.ResponseFavorite
import com.privero.hdwallpaper.databinding.ItemImageBinding
import com.privero.hdwallpaper.util.mSharePrefarence

class AdapterFavorite(private val wallpaperList: ArrayList<ResponseFavorite.Data>, private val context: Context) :
    RecyclerView.Adapter<AdapterFavorite.ImageViewHolder>() {

    /**
     * Receives the requested favorite state, the item id as text, and true for a GIF or false for
     * a wallpaper; when it is null, a heart click still removes the row.
     */
    var btnIsFavorite: ((Boolean, String, Boolean) -> Unit)? = null
    /**
     * Receives the premium flag, every same-kind item in the list, true for a GIF, the item id as
     * text, and the adapter position of the clicked row.
     */
    var onClick: ((Boolean, List<ResponseData>, Boolean, String, Int) -> Unit)? = null

    class ImageViewHolder(val binding: ItemImageBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Shared by all instances and rebuilt by each constructor, so the newest adapter's context
         * backs it; binding uses it only for GIFs.
         */
        private lateinit var imageLoader: ImageLoader
    }

    init {
        mSharePrefarence.init(context)
        imageLoader = ImageLoader.Builder(context)
            .componentRegistry {
                // ImageDecoderDecoder needs API 28, so older devices fall back to GifDecoder and
                // GIFs still animate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder(context.applicationContext))
                } else {
                    add(GifDecoder())
                }
            }
            .build()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(
            ItemImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = wallpaperList[position]
        with(holder.binding) {

            item.gif?.let { gif ->
                // GIFs go through the adapter's own loader, which has the animated decoders
                image.load(gif.image, imageLoader) {
                    placeholder(R.drawable.loading_placeholder)
                    error(R.drawable.loading_placeholder)
                    scale(Scale.FIT)
                }

                // Any type other than "free", including null, shows the badge: "premium" gives
                // VISIBLE, while "free" gives GONE.
                layoutPremium.visibility = if (gif.type != "free") VISIBLE else GONE

                // With a null isFavorite, the heart icon and click listener of a recycled row are
                // cleared.
                btnFavorite.clear()
                btnFavorite.setOnClickListener(null)
                gif.isFavorite?.let { isFavorite ->

                    var updateIsFavorite = !isFavorite
                    if (isFavorite) {
                        btnFavorite.load(R.drawable.ic_love)
                    } else {
                        btnFavorite.load(R.drawable.ic_love_empty)
                    }
                    // updateIsFavorite starts as the opposite of the shown state, so a favorited
                    // item reports false on the first click; it flips after each call.
                    btnFavorite.setOnClickListener {
                        btnIsFavorite?.invoke(updateIsFavorite, gif.id.toString(), true)
                        updateIsFavorite = !updateIsFavorite
                        // remove drops the first element equal to item, and the full refresh
                        // rebinds every row so the positions captured by click listeners match the
                        // shortened list.
                        wallpaperList.remove(item)
                        notifyDataSetChanged()
                    }
                }

                holder.itemView.setOnClickListener {
                    onClick?.invoke(
                        gif.type != "free",
                        mutableListOf<ResponseData>().apply {
                            // Rows without a gif are skipped, so the list holds only GIFs, in list
                            // order.
                            wallpaperList.forEach { data ->
                                data.gif?.let { add(it) }
                            }
                        },
                        true,
                        gif.id.toString(),
                        position
                    )
                }
            }

            // Wallpapers use Coil's default loader, without the animated decoders or Scale.FIT.
            item.wallpaper?.let { wallpaper ->
                image.load(wallpaper.image) {
                    placeholder(R.drawable.loading_placeholder)
                    error(R.drawable.loading_placeholder)
                }

                layoutPremium.visibility = if (wallpaper.type != "free") VISIBLE else GONE

                btnFavorite.clear()
                btnFavorite.setOnClickListener(null)
                wallpaper.isFavorite?.let { isFavorite ->

                    var updateIsFavorite = !isFavorite
                    if (isFavorite) {
                        btnFavorite.load(R.drawable.ic_love)
                    } else {
                        btnFavorite.load(R.drawable.ic_love_empty)
                    }
                    btnFavorite.setOnClickListener {
                        btnIsFavorite?.invoke(updateIsFavorite, wallpaper.id.toString(), false)
                        updateIsFavorite = !updateIsFavorite
                        wallpaperList.remove(item)
                        notifyDataSetChanged()
                    }
                }

                holder.itemView.setOnClickListener {
                    onClick?.invoke(
                        wallpaper.type != "free",
                        mutableListOf<ResponseData>().apply {
                            // Collects only wallpapers and skips rows whose wallpaper is null.
                            wallpaperList.forEach { data ->
                                data.wallpaper?.let { add(it) }
                            }
                        },
                        false,
                        wallpaper.id.toString(),
                        position
                    )
                }
            }


        }
    }

    /**
     * Reads the live list, which shrinks by one on each heart click.
     */
    override fun getItemCount(): Int {
        return wallpaperList.size
    }
}
