/*
 * Shows a wallpaper grid in a RecyclerView and, for users who are not premium, inserts a native ad
 * row after every few wallpapers, choosing the ad network from a stored setting. The constructor
 * reads preferences and sets two shared companion values: an image loader that can decode animated
 * images, and ITEM_FEED_COUNT, the length of one wallpapers-plus-ad cycle. getItemCount,
 * getItemViewType and onBindViewHolder all work out the row layout from that value.
 * onCreateViewHolder picks one of four ad holders by ad type, and each holder loads its own ad
 * when it is created or bound. Image rows are bound by bindImageView after the adapter position is
 * mapped back to a list index. Taps on a wallpaper and on its heart are reported through the
 * onClick and btnIsFavorite callbacks.
 */
package com.privero.hdwallpaper.data.adapter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.clear
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.load
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.response.ResponseData
import com.privero.hdwallpaper.databinding.AdsContainerBinding
import com.privero.hdwallpaper.databinding.AdsCustomBinding
import com.privero.hdwallpaper.databinding.AdsFacebookBinding
import com.privero.hdwallpaper.databinding.AdsFbContainerBinding
import com.privero.hdwallpaper.databinding.AdsStartAppBinding
import com.privero.hdwallpaper.databinding.ItemImageBinding
import com.privero.hdwallpaper.util.mSharePrefarence
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.startapp.sdk.ads.nativead.NativeAdDetails
import com.startapp.sdk.ads.nativead.NativeAdPreferences
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

class MainAdapter(
    private val wallpaper: List<ResponseData>,
    private val activity: Activity,
    private val navController: NavController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Preferences must be initialised before anything reads them, since every other method
        // here queries mSharePrefarence on each call.
        mSharePrefarence.init(activity)
        //coil config
        imageLoader = ImageLoader.Builder(activity)
            .componentRegistry {
                // API 28 and later decode animated images with the platform ImageDecoder and older
                // versions use Coil's GIF decoder, so GIF wallpapers animate on both.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder(activity.applicationContext))
                } else {
                    add(GifDecoder())
                }
            }
            .build()

        // Stored in the companion, so every MainAdapter shares the value set by the most recently
        // constructed one. With nativePerImage 3 the count is 4: three wallpapers, then one ad in
        // each cycle.
        ITEM_FEED_COUNT = mSharePrefarence.nativePerImage() + 1
    }

    /**
     * Receives whether the item is not free, the whole wallpaper list, false for isGif
     * (bindImageView always passes false), the item id as text, and the wallpaper's index in that
     * list rather than its adapter position.
     */
    var onClick: ((isPremium: Boolean, imageList: List<ResponseData>, isGif: Boolean, id: String, position: Int) -> Unit)? =
        null
    /**
     * Receives the new favorite value, the item id as text and a flag that bindImageView always
     * sets to false.
     */
    var btnIsFavorite: ((Boolean, String, Boolean) -> Unit)? = null
    /**
     * getItemViewType returns AD_VIEW only when the user is not premium, the ad type is not "none"
     * and ITEM_FEED_COUNT is above 1, so the StartApp divisor below is at least 1. Ad types other
     * than the four listed fall back to an image row, and onBindViewHolder has no branch for them,
     * so such a row is left unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            AD_VIEW -> {
                when (mSharePrefarence.adType()) {
                    "custom" -> {
                        val binding = AdsCustomBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        CustomAdsViewHolder(binding)
                    }
                    "startup" -> {
                        val binding = AdsStartAppBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        // Passes the number of ad rows in the list, the same extra count
                        // getItemCount adds, so the holder requests one StartApp ad per ad row.
                        // For example, 10 wallpapers with ITEM_FEED_COUNT 4 ask for 3 ads.
                        StartAppAdsViewHolder(
                            binding,
                            parent.context,
                            this,
                            wallpaper.size / (ITEM_FEED_COUNT - 1)
                        )
                    }
                    "google" -> {
                        val binding = AdsContainerBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        GoogleAdsViewHolder(binding)
                    }
                    "facebook" -> {
                        val binding = AdsFbContainerBinding.inflate(
                            LayoutInflater.from(
                                parent.context
                            ), parent, false
                        )
                        FacebookAdsViewHolder(binding)
                    }
                    else -> {
                        val binding = ItemImageBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        ImageViewHolder(binding)
                    }
                }
            }
            else -> {
                val binding = ItemImageBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                ImageViewHolder(binding)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == IMAGE_VIEW) {
            // Premium users and the "none" ad type have no interleaved ads, so the position is the
            // list index itself.
            if (mSharePrefarence.isPremium()) {
                bindImageView(wallpaper[position], holder, position)
            } else {
                if (mSharePrefarence.adType() == "none") {
                    bindImageView(wallpaper[position], holder, position)
                } else {
                    if (ITEM_FEED_COUNT <= 1) {
                        bindImageView(wallpaper[position], holder, position)
                    } else {
                        // Subtracts the ad rows that come before this position to get the list
                        // index. With ITEM_FEED_COUNT 4, position 12 maps to 12 - 3 = 9 and
                        // position 4 maps to 3.
                        val listPos = position - position.floorDiv(ITEM_FEED_COUNT)
                        val item = wallpaper[listPos]
                        bindImageView(item, holder, listPos)
                    }
                }
            }
        } else if (holder.itemViewType == AD_VIEW) {
            when (mSharePrefarence.adType()) {
                "startup" -> {
                    // Index into the StartApp ads this holder received: the number of ad rows
                    // before this one. With ITEM_FEED_COUNT 4, the ad at position 7 gives 7 / 4 = 1.
                    val listPos = position.floorDiv(ITEM_FEED_COUNT)

                    // Ad holders are built in onCreateViewHolder from this same adType setting, so
                    // each branch casts to the holder type that branch created.
                    val adItem = holder as StartAppAdsViewHolder
                    adItem.bindAds(listPos, activity)
                }
                "google" -> {
                    val adItem = holder as GoogleAdsViewHolder
                    adItem.bindAdData(activity)
                }
                "facebook" -> {
                    val adItem = holder as FacebookAdsViewHolder
                    adItem.bindAdData(holder.itemView.context)
                }
                "custom" -> {
                    val adItem = holder as CustomAdsViewHolder
                    // Missing image or link settings become empty strings, so bindAd always
                    // receives a non-null link from here.
                    adItem.bindAd(
                        activity,
                        mSharePrefarence.nativeImage() ?: "",
                        mSharePrefarence.nativeLink() ?: ""
                    )
                }
            }
        }
    }

    /**
     * currentPosition is the wallpaper list index, not the adapter position, and it is handed
     * unchanged to onClick.
     */
    private fun bindImageView(
        item: ResponseData, holder: RecyclerView.ViewHolder, currentPosition: Int
    ) {
        val imageViewHolder = (holder as ImageViewHolder)
        val binding = imageViewHolder.binding

        // Uses the shared loader built in init so animated images play. The placeholder also
        // stands in when loading fails.
        binding.image.load(item.image, imageLoader) {
            placeholder(R.drawable.loading_placeholder)
            error(R.drawable.loading_placeholder)
        }
        // Any type value other than "free" shows the premium badge.
        if (item.type != "free") binding.layoutPremium.visibility = View.VISIBLE
        else binding.layoutPremium.visibility = View.GONE
        //favorite button only when the favorite state is known
        if (item.isFavorite != null) {
            // isFav holds the value the next tap will send, which is the opposite of the current
            // state. Starting from false, isFav is true; a tap sends true, stores it, flips isFav
            // to false and shows the filled heart.
            var isFav = item.isFavorite != true

            //init icon
            if (item.isFavorite == true) binding.btnFavorite.load(R.drawable.ic_love)
            else binding.btnFavorite.load(R.drawable.ic_love_empty)

            binding.btnFavorite.setOnClickListener {
                //if user login
                if (mSharePrefarence.isLogin()) {
                    //send favorite value to the listener
                    btnIsFavorite?.invoke(isFav, item.id.toString(), false)
                    // Kept in the item, so a rebind after scrolling shows this state.
                    item.isFavorite = isFav
                    //Toggle icon
                    isFav = !isFav
                    if (!isFav) binding.btnFavorite.load(R.drawable.ic_love)
                    else binding.btnFavorite.load(R.drawable.ic_love_empty)
                } else {
                    // A tap without login changes neither the item nor the icon and opens the
                    // login screen instead.
                    navController.navigate(R.id.loginFragment)
                }
            }
        } else {
            // A recycled row keeps no heart or listener of the item it showed before.
            binding.btnFavorite.clear()
            binding.btnFavorite.setOnClickListener(null)
        }
        //item click
        holder.itemView.setOnClickListener {
            // A tap anywhere on the row reports this row's wallpaper together with the full list
            // and its list index.
            onClick?.invoke(
                item.type != "free",
                wallpaper,
                false,
                item.id.toString(),
                currentPosition
            )
        }
    }

    override fun getItemCount(): Int {
        // Premium users and the "none" ad type get one row per wallpaper, which matches
        // getItemViewType returning only IMAGE_VIEW for them.
        if (mSharePrefarence.isPremium()) return wallpaper.size
        if (mSharePrefarence.adType() == "none") return wallpaper.size
        else {
            // One ad row is added after every ITEM_FEED_COUNT - 1 wallpapers, using whole
            // division. For example, 10 wallpapers with ITEM_FEED_COUNT 4 give 10 + 3 = 13 rows.
            return if (wallpaper.isNotEmpty() && ITEM_FEED_COUNT > 1) wallpaper.size + wallpaper.size.div(
                ITEM_FEED_COUNT - 1
            )
            else wallpaper.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (mSharePrefarence.isPremium()) {
            return IMAGE_VIEW
        } else {
            // The last slot of each ITEM_FEED_COUNT-long cycle is an ad. With 4, positions 3, 7
            // and 11 are ads and the rest are images.
            return if (mSharePrefarence.adType() != "none" && ITEM_FEED_COUNT > 1 && (position + 1) % ITEM_FEED_COUNT == 0) AD_VIEW else IMAGE_VIEW
        }
    }

    /**
     * Holds the image row binding so bindImageView can reach the image, the premium badge and the
     * heart.
     */
    class ImageViewHolder(val binding: ItemImageBinding) : RecyclerView.ViewHolder(binding.root)

    class GoogleAdsViewHolder(val binding: AdsContainerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Each bind starts a new native ad request. The container shows whatever a request
         * returns, replacing the ad view shown before.
         */
        fun bindAdData(activity: Activity) {
            val builder = AdLoader.Builder(activity, "ca-app-pub-3940256099942544/2247696110")
            builder.forNativeAd { nativeAd ->
                val adView =
                    activity.layoutInflater.inflate(R.layout.ads_google, null) as NativeAdView
                populateNativeADView(nativeAd, adView)

                // Cleared first because a recycled holder may still contain an earlier ad view.
                binding.addContainer.removeAllViews()
                binding.addContainer.addView(adView)
            }
            // Load failures go only to the base listener, so the container keeps what it already
            // shows.
            val adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                }
            }).build()
            adLoader.loadAd(AdRequest.Builder().build())

        }

        /**
         * Assigns each asset view to the NativeAdView and fills it from the ad, then calls
         * setNativeAd last so the ad is tied to the views already in place.
         */
        private fun populateNativeADView(nativeAd: NativeAd, adView: NativeAdView) {
            adView.mediaView = adView.findViewById(R.id.ad_media)
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.priceView = adView.findViewById(R.id.ad_price)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.storeView = adView.findViewById(R.id.ad_store)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

            (adView.headlineView as TextView).text = nativeAd.headline
            adView.mediaView.mediaContent = nativeAd.mediaContent
            // Missing text assets are made INVISIBLE, which keeps their space in the layout. Only
            // a missing icon is removed with GONE.
            if (nativeAd.body == null) {
                adView.bodyView?.visibility = View.INVISIBLE
            } else {
                adView.bodyView.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }
            if (nativeAd.icon == null) {
                adView.iconView.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable
                )
                adView.iconView.visibility = View.VISIBLE
            }
            if (nativeAd.price == null) {
                adView.priceView.visibility = View.INVISIBLE
            } else {
                adView.priceView.visibility = View.VISIBLE
                (adView.priceView as TextView).text = nativeAd.price
            }
            if (nativeAd.store == null) {
                adView.storeView.visibility = View.INVISIBLE
            } else {
                adView.storeView.visibility = View.VISIBLE
                (adView.storeView as TextView).text = nativeAd.store
            }
            if (nativeAd.starRating == null) {
                adView.starRatingView.visibility = View.INVISIBLE
            } else {
                (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
                adView.starRatingView.visibility = View.VISIBLE
            }
            if (nativeAd.advertiser == null) {
                adView.advertiserView.visibility = View.INVISIBLE
            } else {
                (adView.advertiserView as TextView).text = nativeAd.advertiser
                adView.advertiserView.visibility = View.VISIBLE
            }
            adView.setNativeAd(nativeAd)
        }
    }

    /**
     * Each bind initialises the Audience Network SDK and loads a new ad. The ad view is added only
     * when the loaded ad is the one this bind created.
     */
    class FacebookAdsViewHolder(private val bindingMain: AdsFbContainerBinding) :
        RecyclerView.ViewHolder(bindingMain.root) {
        private val TAG = "adapte"
        fun bindAdData(context: Context) {

            // The placement id comes from the nativeId setting, with a built-in fallback when that
            // setting is unset.
            AudienceNetworkAds.initialize(context)
            //Instantiate the NativeAd
            val nativeAd =
                com.facebook.ads.NativeAd(
                    context, mSharePrefarence.nativeId() ?: "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID"
                )
            //Create listener object for the Native Ad
            val nativeAdListener: com.facebook.ads.NativeAdListener =
                object : com.facebook.ads.NativeAdListener {
                    // Errors are only logged, and the container keeps its current content.
                    override fun onError(ad: Ad, adError: AdError?) {
                        Log.d(TAG, "onError: ${adError?.errorMessage} ")
                    }

                    override fun onAdLoaded(ad: Ad) {
                        Log.d(TAG, "onAdLoaded: ")
                        // Ignores callbacks for any ad other than the one this bind created.
                        if (nativeAd != ad) {
                            return
                        }
                        inflateAd(nativeAd, context)
                    }

                    override fun onAdClicked(ad: Ad) {
                        Log.d(TAG, "onAdClicked: ")
                    }

                    override fun onLoggingImpression(ad: Ad) {
                        Log.d(TAG, "onLoggingImpression: ")
                    }

                    override fun onMediaDownloaded(ad: Ad) {
                        Log.d(TAG, "onMediaDownloaded: ")
                    }
                }

            //load the ad
            nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                    .withAdListener(nativeAdListener)
                    .build()
            )
        }

        /**
         * Adds a new ad layout to nativeAdContainer each time an ad loads. The AdChoices icon is
         * anchored to the holder's root view.
         */
        private fun inflateAd(nativeAd: com.facebook.ads.NativeAd, context: Context) {
            // Unregister last ad
            nativeAd.unregisterView()

            // Add the Ad view into the ad container.
            val adBinding = AdsFacebookBinding.inflate(LayoutInflater.from(context))
            bindingMain.nativeAdContainer.addView(adBinding.root)

            // Add the AdChoices icon
            val adChoicesView = AdOptionsView(context, nativeAd, bindingMain.root)
            adBinding.adChoicesContainer.removeAllViews()
            adBinding.adChoicesContainer.addView(adChoicesView, 0)

            // Create native UI using the ad metadata.
            adBinding.nativeAdTitle.text = nativeAd.advertiserName
            adBinding.nativeAdBody.text = nativeAd.adBodyText
            adBinding.nativeAdSocialContext.text = nativeAd.adSocialContext

            // Register the title and the root view to listen for clicks.
            val clickableViews: MutableList<View> = ArrayList<View>()
            clickableViews.add(adBinding.nativeAdTitle)
            clickableViews.add(adBinding.root)
            // The media and icon views are handed to the SDK, which fills them itself. Only the
            // title and the ad root respond to clicks.
            nativeAd.registerViewForInteraction(
                adBinding.root, adBinding.nativeAdMedia, adBinding.nativeAdIcon, clickableViews
            )
        }
    }

    /**
     * Loads one batch of native ads when the holder is created. Each time bindAds runs, it binds
     * one ad from that batch by index.
     */
    class StartAppAdsViewHolder(
        val binding: AdsStartAppBinding, context: Context, mainAdapter: MainAdapter, listSize: Int
    ) : RecyclerView.ViewHolder(binding.root) {
        private var startAppAdsList: ArrayList<NativeAdDetails> = ArrayList()
        private val TAG = "startapp"


        init {
            // No request is made when there are fewer wallpapers than ITEM_FEED_COUNT - 1, because
            // listSize is then 0. bindAds then only logs.
            if (listSize > 0) {
                val startAppNativeAd = StartAppNativeAd(context)
                val nativePrefs = NativeAdPreferences().apply {
                    this.setAdsNumber(listSize)
                    Log.d(TAG, "LIst sie: $listSize")
                    // Bitmaps are fetched together with the ads, so bindAds can show imageBitmap
                    // directly.
                    this.setAutoBitmapDownload(true)
                    this.primaryImageSize = 3
                }

                val adListener = object : AdEventListener {
                    override fun onReceiveAd(ad: com.startapp.sdk.adsbase.Ad) {
                        // The received batch replaces the whole list. The adapter then rebinds
                        // every row, so ad rows that showed nothing yet now get their ad.
                        startAppAdsList = startAppNativeAd.nativeAds
                        Log.d(TAG, "onReceiveAd: $startAppAdsList")
                        mainAdapter.notifyDataSetChanged()
                    }

                    override fun onFailedToReceiveAd(ad: com.startapp.sdk.adsbase.Ad?) {
                        Log.d(TAG, "onFailedToReceiveAd: ${ad?.errorMessage}")
                    }
                }

                startAppNativeAd.loadAd(nativePrefs, adListener)
            }
        }

        fun bindAds(position: Int, activity: Activity) {
            if (startAppAdsList.isNotEmpty()) {
                // An index beyond the received batch leaves the row's views and listener
                // unchanged.
                if ((startAppAdsList.size - 1) >= position) {
                    binding.image.load(startAppAdsList[position].imageBitmap)
                    binding.title.text = startAppAdsList[position].title
                    binding.description.text = startAppAdsList[position].description

                    val packageName = startAppAdsList[position].packageName

                    binding.root.setOnClickListener {
                        //open the store page, falling back to the web store
                        try {
                            // The store app is tried first. When no activity handles the market
                            // URI, the same package opens in the web store.
                            activity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$packageName")
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            activity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                )
                            )
                        }
                    }
                }
            } else {
                Log.d(TAG, "bindAds: Empty")
            }

        }
    }

    /**
     * Shows the image and link taken from the stored custom ad settings.
     */
    class CustomAdsViewHolder(private val binding: AdsCustomBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindAd(activity: Activity, image: String, link: String?) {
            // With the adapter's empty-string fallback the listener is always set. Any failure to
            // open the link is caught and logged, so the tap then does nothing visible.
            if (link != null) {
                binding.root.setOnClickListener {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    } catch (e: Exception) {
                        Log.d("TAG", "bindAd: ${e.message}")
                    }
                }
            }
            binding.image.load(image)
        }
    }

    /**
     * These values are shared by all MainAdapter instances, and each constructor resets
     * imageLoader and ITEM_FEED_COUNT.
     */
    companion object {
        private const val IMAGE_VIEW = 0
        private const val AD_VIEW = 1
        /**
         * This is 0 until an adapter is constructed. A value of 1 or less turns ad rows off in
         * getItemCount, getItemViewType and onBindViewHolder.
         */
        private var ITEM_FEED_COUNT = 0
        private lateinit var imageLoader: ImageLoader
    }
}
