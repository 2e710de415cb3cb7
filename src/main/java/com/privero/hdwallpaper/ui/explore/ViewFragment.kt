/*
 * Shows a swipeable pager of wallpapers passed in through navigation arguments, with a menu to set
 * the image on screen as wallpaper, download it, share a link to it or go back. onViewCreated
 * wires everything in a fixed order: ad setup, a view-record request to the view model, pager
 * setup, and finally the floating button that opens the menu. The pager keeps imageUrlFinal
 * pointing at the page on screen, and the wallpaper and download actions read that field rather
 * than the pager. Downloads go through DownloadManager after an EasyPermissions storage check, and
 * wallpaper setting loads a bitmap with Coil in a coroutine tied to the view lifecycle.
 */
package com.privero.hdwallpaper.ui.explore

import android.Manifest
import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.adapter.viewpagerAdapter
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.databinding.FragmentViewBinding
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.util.Ads
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.appName
import com.privero.hdwallpaper.util.toast
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.xflix.network.Resource
import com.vmadalin.easypermissions.EasyPermissions
import com.vmadalin.easypermissions.dialogs.SettingsDialog
import kotlinx.coroutines.launch

class ViewFragment : Fragment(), EasyPermissions.PermissionCallbacks {
    /**
     * Built lazily on first access, and the factory needs requireContext, so it must not be read
     * before the fragment is attached.
     */
    private val viewModel: ExploreViewModel by viewModels {
        ExploreFactory(ExploreRepository(requireContext()))
    }
    private var _binding: FragmentViewBinding? = null
    private val args: ViewFragmentArgs by navArgs()
    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding, so only touch it
     * while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Image URL of the page currently on screen, rewritten on every page change; it stays null
     * only if the pager was never set up.
     */
    private var imageUrlFinal: String? = null
    private lateinit var ads: Ads

    companion object {
        private const val TAG = "ViewFragment"
        /**
         * Passed to EasyPermissions so the request and its result can be matched in the callbacks
         * below.
         */
        private const val STORAGE_REQUEST_CODE = 3
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers are initialised here with a context before any code below reads preferences
        // or shows progress.
        mSharePrefarence.init(requireContext())
        CustomProgress.init(requireContext())
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // Opened from a deep link, there is no earlier screen to return to, so back goes home
            // and pops everything up to and including the start destination; otherwise it simply
            // pops this screen.
            when (args.fromDeepLink) {
                true -> findNavController().navigate(R.id.action_viewFragment_to_homeFragment, null,
                    NavOptions.Builder()
                        .setPopUpTo(findNavController().graph.startDestinationId, true)
                        .build())
                false -> findNavController().popBackStack()
            }
        }
        // Ads must be set up here because onResume, onPause and onDestroy call into the lateinit
        // ads field.
        handleAdSystem()
        handleResponse()

        viewPagerSetUp(args.imageList)

        binding.btnFloating.setOnClickListener {
            handlePopupMenu()
        }
    }

    /**
     * args.position must be a valid index into the list, or the lookups below throw.
     */
    private fun viewPagerSetUp(wallpaperList: WallpaperListTransfer) {
        val list = wallpaperList.list
        val viewadapter = viewpagerAdapter(list, requireContext())

        // A pager item click always opens the premium screen, whatever the item.
        viewadapter.onClick = {
            findNavController().navigate(R.id.becomePremiumFragment)
        }

        binding.viewpager2.adapter = viewadapter
        binding.viewpager2.currentItem = args.position
        // The URL and button state are set by hand for the starting page so they are correct even
        // if no page-selected callback fires for it.
        imageUrlFinal = wallpaperList.list[args.position].image
        // The menu button shows only for items of type "free" or for premium users, so locked
        // items offer no download or wallpaper action.
        binding.btnFloating.isVisible =
            wallpaperList.list[args.position].type == "free" || mSharePrefarence.isPremium()
        binding.viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps imageUrlFinal and the button in step with the visible page; for example
                // swiping from index 2 to 3 makes the menu act on list[3].
                imageUrlFinal = wallpaperList.list[position].image
                binding.btnFloating.isVisible =
                    wallpaperList.list[position].type == "free" || mSharePrefarence.isPremium()
                Log.d(
                    TAG,
                    "onPageSelected: selected position $position \n ${wallpaperList.list[position].image}"
                )
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Jumps to the start page without animation after the callback is registered.
        binding.viewpager2.setCurrentItem(args.position, false)
    }

    private fun handleResponse() {
        // user_id may be absent, in which case null is sent with the request.
        val userId = mSharePrefarence.read("user_id", null)
        val id = args.id
        viewModel.viewStore(userId, id, args.isGif)
        // Observed with the view lifecycle so updates stop when the view is destroyed; every
        // outcome is only logged and nothing on screen changes.
        viewModel.viewStoreResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> it.message?.let { message ->
                    Log.d(
                        TAG,
                        "ViewStoreFailed: $message"
                    )
                }
                is Resource.Loading -> {
                }
                is Resource.Success -> it.data?.message?.let { message ->
                    Log.d(
                        TAG,
                        "ViewStoreSuccess: $message"
                    )
                }

            }
        }
    }

    private fun handlePopupMenu() {
        val menu = PopupMenu(context, binding.btnFloating)
        menu.menuInflater.inflate(
            R.menu.popup_menu,
            menu.menu
        )

        // GIF items cannot be set as wallpaper, so that entry is removed before the menu is shown.
        if (args.isGif) {
            menu.menu.removeItem(R.id.setAsWallpaper)
        }
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.setAsWallpaper -> {
                    imageUrlFinal?.let { handleWallpaper() } ?: toast(
                        requireContext(),
                        "Image not found"
                    )
                    true
                }
                R.id.download -> {
                    // On a first grant the download does not start by itself; onPermissionsGranted
                    // only asks the user to tap again.
                    if (hasStoragePermission()) {
                        handleDownload()
                    } else {
                        requestStoragePermission()

                    }
                    true
                }
                R.id.browseMore -> {
                    findNavController().popBackStack()
                    true
                }
                R.id.share -> {
                    share()
                    true
                }
                else -> false
            }
        }
        // From Android 10 the public call shows icons; below that, reflection is used and any
        // failure is only logged, leaving the menu without icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            menu.setForceShowIcon(true)
        } else {
            // Older platforms have no public API for menu icons, so force them through the internal popup helper
            try {
                val fields = menu.javaClass.declaredFields
                val field = fields.firstOrNull { it.name == "mPopup" }
                if (field != null) {
                    field.isAccessible = true
                    val menuPopupHelper = field.get(menu)
                    val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
                    val setForceIcons = classPopupHelper.getMethod(
                        "setForceShowIcon",
                        Boolean::class.java
                    )
                    setForceIcons.invoke(menuPopupHelper, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        menu.show()
    }

    private fun handleDownload() {
        // Download code
        imageUrlFinal?.let { url ->
            val arrStr = url.split('.')
            // The last dot-separated piece of the URL becomes the file extension, so a URL ending
            // in photo.jpg saves as <app name>/<millis>.jpg under Downloads.
            val extension = arrStr[arrStr.size - 1]
            val request = DownloadManager.Request(Uri.parse(url))
                .setDescription("Best wallpaper from " + appName(requireContext()) + " App ...")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setAllowedOverMetered(true)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    appName(requireContext()) + "/" + System.currentTimeMillis() + "." + extension
                )
            val downloadManager =
                requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The system service performs the transfer and shows a notification on completion, so
            // nothing else here tracks it.
            downloadManager.enqueue(request)
            Toast.makeText(context, "Started Downloading.....", Toast.LENGTH_SHORT).show()
        } ?: toast(requireContext(), "Image not found")


    }

    private fun share() {
        // The share link ends with a type segment, g for GIFs and w for wallpapers, after the item
        // id.
        val postType = if (args.isGif) "g" else "w"
        val message: String = "Checkout wonderful wallpaper and gif in " + appName(requireContext()) + "\n"
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
                "$message https://wallpapers.example/wallpaper-share/${args.id}/$postType"
            )
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    private fun handleWallpaper() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The menu checks imageUrlFinal for null before calling this, and the value is read
            // again when the coroutine starts.
            // A request that fails (offline, say) gives no bitmap, and the user is told.
            imageDownload(imageUrlFinal!!)?.let { setWallpaper(it) }
                ?: toast(requireContext(), "Wallpaper not set")
        }
    }

    private suspend fun imageDownload(imageUrl: String): Bitmap? {
        // A new loader is created for each call; the request runs as a suspend call, so this must
        // be called from a coroutine.
        val imageLoader = ImageLoader(requireContext())
        val request = ImageRequest.Builder(requireContext())
            .data(imageUrl)
            .build()
        // An ErrorResult gives null. A SuccessResult is expected to hold a BitmapDrawable; any
        // other drawable throws a ClassCastException here.
        val result: Drawable = (imageLoader.execute(request) as? SuccessResult)?.drawable ?: return null
        return (result as BitmapDrawable).bitmap
    }

    private fun setWallpaper(image: Bitmap) {
        // setBitmap can throw, for example an IOException, so failures are caught and reported to
        // the user instead of crashing.
        val wallpaperManager = WallpaperManager.getInstance(context)
        try {
            wallpaperManager.setBitmap(image)
            Toast.makeText(context, "Wallpaper Saved", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_LONG).show()
        }
    }

    private fun handleAdSystem() {
        // Must run in onViewCreated; onResume, onPause and onDestroy use the lateinit ads.
        // A view made again while the fragment lives releases the ads of the view before.
        if (::ads.isInitialized) ads.onDestroyAd()
        ads = Ads(requireContext())
        // With no ad type stored, no branch runs and the banner containers are left as laid out.
        mSharePrefarence.adType()?.let {
            when (it) {
                "google" -> {
                    Log.d(TAG, "handleAdSystem: Ads Google")
                    ads.googleBannerAdInit(binding.addContainer)
                    ads.googleInterstitialInit()
                }
                "startup" -> {
                    binding.startAppBanner.visibility = View.VISIBLE
                    Log.d(TAG, "handleAdSystem: Ads StartApp/Startup")
                    ads.startAppInit()
                }
                "custom" -> {
                    Log.d(TAG, "handleAdSystem: Ads Facebook")
                    ads.customBannerAds(binding.customAdBanner)
                }
                "facebook" -> {
                    Log.d(TAG, "handleAdSystem: Ads Facebook")
                    ads.facebookBannerAdInit(binding.addContainer)
                    ads.facebookInterstitialAd()
                }
                else -> {
                    binding.addContainer.visibility = View.GONE
                }
            }
        }
        // Runs for every ad type, including when no type is stored.
        ads.showCustomInterstitialAds()

    }


    // Android 13 and later grant no legacy write permission; DownloadManager needs none there.
    private fun hasStoragePermission() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
        EasyPermissions.hasPermissions(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

    private fun requestStoragePermission() {
        EasyPermissions.requestPermissions(
            this,
            "If you want to Download Image, You must give permission.",
            STORAGE_REQUEST_CODE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied below.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A plain denial does nothing; only a permanent one opens the system settings dialog,
        // since a new request would not be shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            SettingsDialog.Builder(requireContext()).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Toast.makeText(
            context,
            "Permission Granted. Now Download Image",
            Toast.LENGTH_SHORT
        ).show()
    }


    override fun onResume() {
        // ads was assigned in onViewCreated, which runs before the first onResume.
        ads.onResumeAd()
        super.onResume()
    }

    override fun onPause() {
        ads.onPauseAd()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the ads created for the last view when the fragment itself goes away.
        ads.onDestroyAd()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, which the fragment outlives on the back stack; binding must not
        // be read after this point.
        _binding = null
    }


}
