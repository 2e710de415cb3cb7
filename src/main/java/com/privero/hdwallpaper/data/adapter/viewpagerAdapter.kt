/*
 * Binds wallpaper items into pages, loading each image with Coil. When an item's type is not
 * "free" and the user is not premium, the image is blurred and an upgrade overlay is shown. The
 * premium flag is read from mSharePrefarence on each bind, so a change shows only after pages
 * rebind. The upgrade button forwards to the host's onClick callback.
 */
package com.privero.hdwallpaper.data.adapter

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.transform.BlurTransformation
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.response.ResponseData
import com.privero.hdwallpaper.databinding.ItemViewpager2Binding
import com.privero.hdwallpaper.util.mSharePrefarence

class viewpagerAdapter(val list: List<ResponseData>, val context: Context) :
    RecyclerView.Adapter<viewpagerAdapter.ViewpagerViewholder>() {

    class ViewpagerViewholder(val binding: ItemViewpager2Binding) :
        RecyclerView.ViewHolder(binding.root)

    var onClick: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewpagerViewholder {

        val binding =
            ItemViewpager2Binding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewpagerViewholder(binding)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewpagerViewholder, position: Int) {

        val data = list[position]
        val context = holder.itemView.context

        // A new ImageLoader is built on every bind. It registers ImageDecoderDecoder on API 28 and
        // above, or GifDecoder below that, so animated images can decode.
        val imageLoader = ImageLoader.Builder(context).componentRegistry {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder(context))
            } else {
                add(GifDecoder())
            }
        }.build()

        Log.d("viewpager", "onBindViewHolder: ${mSharePrefarence.isPremium()}")
        val requestBuilder = ImageRequest.Builder(holder.binding.imageview.context)
            .data(data.image)
            .target(holder.binding.imageview)
            .apply {
                placeholder(R.drawable.loading_placeholder)
                error(R.drawable.loading_placeholder)

                // This is the same locked condition that shows the upgrade overlay below. The blur
                // radius is 24f and uses the adapter's context rather than the view's.
                if (data.type != "free" && !mSharePrefarence.isPremium()) {
                    transformations(BlurTransformation(this@viewpagerAdapter.context, 24f))
                }
            }
        imageLoader.enqueue(requestBuilder.build())

        // A "free" item or a premium user hides the overlay. Any other type, such as "paid", with
        // no premium makes the overlay visible.
        holder.binding.layoutUpgrade.visibility = if (data.type == "free" || mSharePrefarence.isPremium()) View.GONE else View.VISIBLE

        holder.binding.btnUpgrade.setOnClickListener {
            onClick?.invoke()
        }

    }
}
