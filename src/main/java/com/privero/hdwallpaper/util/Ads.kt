/*
 * Wraps three ad SDKs (Google Mobile Ads, Audience Network and StartApp) plus a custom image ad,
 * reading every ID, link, image and ad type through mSharePrefarence. Each init method creates an
 * SDK object, stores it in a field and starts loading it. The show methods and lifecycle methods
 * later read those fields, so the matching init has to run first or they do nothing. Interstitials
 * are gated by comparing getClickCount() with interstitialClick(), and adType() picks the network
 * or the custom dialog at show time. Each path passes true to clickCount once its ad is displayed
 * or its dialog is dismissed.
 */
package com.privero.hdwallpaper.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import coil.Coil
import coil.request.ImageRequest

import com.privero.hdwallpaper.databinding.AdsCustomInterBinding
import com.facebook.ads.Ad
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener

class Ads(val context: Context) {

    /**
     * Each SDK object is assigned only by its own init method and stays null until then, so every
     * show or lifecycle call uses ?. and does nothing before that init has run.
     */
    private var startAppAd: StartAppAd? = null
    private var googleInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    private var googleBannerAd: com.google.android.gms.ads.AdView? = null
    private var facebookInterstitialAd: InterstitialAd? = null
    private var facebookBannerAds: com.facebook.ads.AdView? = null


    /**
     * Runs before any other method, so every later mSharePrefarence read works against the context
     * passed in here.
     */
    init {
        mSharePrefarence.init(context)
    }

    /**
     * Adds a fixed-size Google banner to the given container and starts loading it; the view is
     * kept in googleBannerAd so that onPauseAd, onResumeAd and onDestroyAd can reach it.
     */
    fun googleBannerAdInit(addContainerView: LinearLayout) {
        MobileAds.initialize(context) {}
        googleBannerAd = com.google.android.gms.ads.AdView(context)
        googleBannerAd?.let { adView ->
            adView.setAdSize(AdSize.BANNER)
            adView.adUnitId = "ca-app-pub-3940256099942544/6300978111"
            addContainerView.addView(adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }

    /**
     * Loads a Google interstitial in the background and stores it only when onAdLoaded fires;
     * googleInterShow reads that field, so a show before the callback finds null and only logs.
     */
    fun googleInterstitialInit() {
        try {
            MobileAds.initialize(context) {}

            val adRequest = AdRequest.Builder().build()
            // No load is started at all when interstitialId() returns null.
            mSharePrefarence.interstitialId()?.let {
                com.google.android.gms.ads.interstitial.InterstitialAd.load(
                    context,
                    mSharePrefarence.interstitialId()
                        ?: "ca-app-pub-3940256099942544/1033173712",
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.d(TAG, adError.message)
                            // On failure the field is cleared, so a following googleInterShow logs
                            // instead of showing anything.
                            googleInterstitialAd = null
                        }

                        override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                            Log.d(TAG, "Ad was loaded.")
                            googleInterstitialAd = interstitialAd
                            Log.d(TAG, "Ad was loaded. Pore $googleInterstitialAd")

                        }
                    })
            }
        } catch (e: Exception) {
            // Exceptions thrown while starting the load are logged and swallowed; the field keeps
            // whatever it held before.
            Log.d(TAG, "googleInterstitialInit: ${e.message}")
        }
    }

    /**
     * Shows the stored Google interstitial in the given activity, or only logs when none is
     * loaded.
     */
    private fun googleInterShow(activity: Activity) {
        Log.d(TAG, "googleInterShow: $googleInterstitialAd")
        googleInterstitialAd?.let {
            Log.d(TAG, "Dhokseeee: $it")
            // The callback is attached before show() so that the showed event is delivered to it.
            googleInterstitialAd?.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad was dismissed.")
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d(TAG, "Ad failed to show.")
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad showed fullscreen content.")
                        // True is passed to clickCount once the ad is on screen, and the field is
                        // cleared so the same ad object is not shown twice; another
                        // googleInterstitialInit call is needed to load the next one.
                        mSharePrefarence.clickCount(true)
                        googleInterstitialAd = null
                    }
                }
            googleInterstitialAd?.show(activity)
        }
            ?: Log.d(TAG, "googleInterShow: ekhane asche")
    }

    /**
     * Uses bannerId(), or a placeholder placement string when it is null, adds the banner to the
     * container and loads it; the view is kept so that onDestroyAd can release it.
     */
    fun facebookBannerAdInit(addContainerView: LinearLayout) {
        AudienceNetworkAds.initialize(context)
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        val placementId =
            mSharePrefarence.bannerId() ?: "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID" //test
        val adView = com.facebook.ads.AdView(
            context,
            placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50
        )
        facebookBannerAds = adView
        addContainerView.addView(adView)
        adView.loadAd();
    }

    /**
     * Builds an Audience Network interstitial for interstitialId() (or the placeholder) and loads
     * it with the listener below attached; facebookInterstitialAdShow later shows it from the
     * field.
     */
    fun facebookInterstitialAd() {
        AudienceNetworkAds.initialize(context)
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        facebookInterstitialAd = InterstitialAd(
            context,
            mSharePrefarence.interstitialId() ?: "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID"
        )
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial ad displayed callback
                Log.d(TAG, "onInterstitialDisplayed")
                // Display is the point where true is handed to clickCount, matching the Google and
                // StartApp paths.
                mSharePrefarence.clickCount(true)
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
            }

            override fun onError(ad: Ad, adError: com.facebook.ads.AdError?) {
                // Ad error callback
                Log.d(TAG, "onError: " + adError?.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "onAdLoaded: ")
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        }

        // The non-null assertion holds because the field was assigned just above in this same
        // call.
        facebookInterstitialAd?.loadAd(
            facebookInterstitialAd!!.buildLoadAdConfig()
                ?.withAdListener(interstitialAdListener)
                ?.build()
        );
    }

    /**
     * Shows the Audience Network interstitial only if it has finished loading; otherwise it starts
     * a load and shows nothing this time, so a later call may find it ready.
     */
    private fun facebookInterstitialAdShow() {
        facebookInterstitialAd?.let {
            Log.d(TAG, "facebookInterstitialAdShow: Request For Ads")
            if (it.isAdLoaded) {
                Log.d(TAG, "facebookInterstitialAdShow: Ad Showed")
                it.show()
            } else {
                it.loadAd()
            }
        }
    }

    /**
     * Uses startAppId(), or a fixed string when it is null; the StartAppAd kept here is what the
     * "startup" branch and onBackPressed use.
     */
    fun startAppInit() {
        StartAppSDK.init(context, mSharePrefarence.startAppId() ?: "test add id", true)
        startAppAd = StartAppAd(context)
    }

    /**
     * Makes the ImageView visible, loads bannerImage() into it asynchronously with Coil, and on
     * tap opens bannerLink() (or the fallback URL) with ACTION_VIEW.
     */
    fun customBannerAds(imageView: ImageView) {
        val imageUrl = mSharePrefarence.bannerImage()
        imageView.visibility = View.VISIBLE
        imageView.apply {
            // Instantiate an ImageLoader.
            val imageLoader = Coil.imageLoader(context)

            // Instantiate an ImageRequest.
            val request = ImageRequest.Builder(context)
                .data(imageUrl)
                .target(this)
                .build()
            // Execute the ImageRequest.
            imageLoader.enqueue(request)

            setOnClickListener {
                try {
                    this@Ads.context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                mSharePrefarence.bannerLink() ?: "https://wallpaper.example/"
                            )
                        )
                    )
                } catch (e: Exception) {
                    // A failure to start the viewer, such as no app handling the link, is only
                    // logged.
                    Log.d("TAG", "bindAd: ${e.message}")
                }
            }
        }
    }

    /**
     * Calls clickCount() first, then shows the custom dialog only when the user isn't premium and
     * the count has reached interstitialClick(). For example, with a threshold of 3, a count of 3
     * shows it and a count of 2 does not. Any adType other than "custom" does nothing here.
     */
    fun showCustomInterstitialAds() {
        mSharePrefarence.clickCount()
        Log.d(
            TAG,
            "Aamader click count: ${mSharePrefarence.getClickCount()} " + " " + " and ${mSharePrefarence.interstitialClick()}"
        )
        if (!mSharePrefarence.isPremium() && mSharePrefarence.getClickCount() >= mSharePrefarence.interstitialClick()) {
            Log.d(TAG, "showInterstitialAds: ${mSharePrefarence.adType()}")
            when (mSharePrefarence.adType()) {
                "custom" -> {
                    val binding =
                        AdsCustomInterBinding.inflate(LayoutInflater.from(context))
                    // The dialog is built on the class's own context, whereas showInterstitialAds
                    // builds it on the activity argument.
                    val dialog = Dialog(context)
                    dialog.setContentView(binding.root)

                    binding.image.apply {
                        // Instantiate an ImageLoader.
                        val imageLoader = Coil.imageLoader(context)

                        // Instantiate an ImageRequest.
                        val request = ImageRequest.Builder(context)
                            .data(mSharePrefarence.interstitialImage())
                            .target(this)
                            .build()
                        // Execute the ImageRequest.
                        imageLoader.enqueue(request)
                    }

                    // Close only dismisses the dialog; the dismiss listener below handles the
                    // count, so closing by back press or an outside touch is counted the same way.
                    binding.btnClose.setOnClickListener {
                        dialog.dismiss()


                    }

                    // Tapping the title, not the image, opens interstitialLink() or the fallback
                    // URL.
                    binding.title.setOnClickListener {
                        try {
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                        mSharePrefarence.interstitialLink()
                                            ?: "https://wallpaper.example/"
                                    )
                                )
                            )
                        } catch (e: Exception) {
                            Log.d("TAG", "bindAd: ${e.message}")
                        }
                    }

                    dialog.setOnDismissListener {
                        mSharePrefarence.clickCount(true)
                    }

                    dialog.show()
                }
            }
        }
    }

    /**
     * When getClickCount() is at least interstitialClick(), routes to the network named by
     * adType(). Unlike showCustomInterstitialAds, it neither calls clickCount() nor checks
     * isPremium(). Unknown types fall through silently, and any exception thrown here is logged.
     */
    fun showInterstitialAds(activity: Activity) {
        if (mSharePrefarence.getClickCount() >= mSharePrefarence.interstitialClick()) {
            try {
                when (mSharePrefarence.adType()) {
                    "google" -> googleInterShow(activity)
                    "facebook" -> facebookInterstitialAdShow()
                    "startup" -> {
                        // This inner test is strict, so StartApp needs the count to pass the
                        // threshold: with a threshold of 3, a count of 3 passes the outer check
                        // but shows nothing, while a count of 4 shows the ad.
                        if (mSharePrefarence.getClickCount() > mSharePrefarence.interstitialClick()) {
                            startAppAd?.showAd(object : AdDisplayListener {
                                override fun adHidden(ad: com.startapp.sdk.adsbase.Ad?) {
                                }

                                override fun adDisplayed(ad: com.startapp.sdk.adsbase.Ad?) {
                                    // As with the other networks, true is passed to clickCount
                                    // only once the ad is actually displayed.
                                    mSharePrefarence.clickCount(true)
                                }

                                override fun adClicked(ad: com.startapp.sdk.adsbase.Ad?) {
                                }

                                override fun adNotDisplayed(ad: com.startapp.sdk.adsbase.Ad?) {
                                }
                            })
                        }
                    }
                    "custom" -> {
                        val binding =
                            AdsCustomInterBinding.inflate(LayoutInflater.from(context))
                        // Same custom dialog as in showCustomInterstitialAds, but attached to the
                        // activity passed in.
                        val dialog = Dialog(activity)
                        dialog.setContentView(binding.root)

                        binding.image.apply {
                            // Instantiate an ImageLoader.
                            val imageLoader = Coil.imageLoader(context)

                            // Instantiate an ImageRequest.
                            val request = ImageRequest.Builder(context)
                                .data(mSharePrefarence.interstitialImage())
                                .target(this)
                                .build()
                            // Execute the ImageRequest.
                            imageLoader.enqueue(request)
                        }

                        binding.btnClose.setOnClickListener {
                            dialog.dismiss()
                        }

                        binding.title.setOnClickListener {
                            try {
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                            mSharePrefarence.interstitialLink()
                                                ?: "https://wallpaper.example/"
                                        )
                                    )
                                )
                            } catch (e: Exception) {
                                Log.d("TAG", "bindAd: ${e.message}")
                            }
                        }

                        // A dismissal from any cause passes true to clickCount.
                        dialog.setOnDismissListener {
                            mSharePrefarence.clickCount(true)
                        }

                        dialog.show()
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "showInterstitialAds: ${e.message}")
            }
        }
    }

    /**
     * Pause and resume touch only the Google banner, so they belong in the host's matching
     * lifecycle callbacks.
     */
    fun onPauseAd() {
        googleBannerAd?.pause()
    }

    fun onResumeAd() {
        googleBannerAd?.resume()
    }

    /**
     * Releases the Google banner and the two Audience Network objects; call it when the host is
     * finishing.
     */
    fun onDestroyAd() {
        googleBannerAd?.destroy()
        facebookInterstitialAd?.destroy()
        facebookBannerAds?.destroy()
    }

    /**
     * Forwards the back press to StartApp, and does nothing until startAppInit has run.
     */
    fun onBackPressed() {
        startAppAd?.onBackPressed()
    }

    companion object {
        private const val TAG = "Ads"
    }
}
