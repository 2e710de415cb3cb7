/*
 * Shows a two-column grid of wallpapers for one list picked by the navigation arguments, either
 * most-viewed or latest, and lets the user open an item or mark it as a favorite. onViewCreated
 * prepares the progress dialog, title and ads, then asks ExploreViewModel to load the list whose
 * type matches args.type. Observers on the view model's LiveData show or hide CustomProgress and,
 * on success, build a new MainAdapter. A tap on an item counts the click and shows an
 * interstitial, then opens the viewer or the premium upsell. The ads object is made for each view
 * and follows the fragment's resume, pause and destroy callbacks.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.privero.hdwallpaper.data.adapter.MainAdapter
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseData
import com.privero.hdwallpaper.data.response.ResponseSuccess
import com.privero.hdwallpaper.data.response.ResponseWallpaper
import com.privero.hdwallpaper.databinding.FragmentMoreBinding
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.util.Ads
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.PopupUpgradePremium
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.hdwallpaper.util.snackbar
import com.privero.xflix.network.Resource

class MoreFragment : Fragment() {
    private var _binding: FragmentMoreBinding? = null
    /**
     * Non-null accessor that throws while _binding is null, so it may only be read while a view
     * exists.
     */
    private val binding get() = _binding!!
    /**
     * Set in handleAdSystem, which onViewCreated calls before onResume can run, so the lifecycle
     * overrides below find it set.
     */
    private lateinit var ads: Ads
    /**
     * The factory lambda runs lazily on first access (in handleResponse), when the fragment is
     * attached and requireContext succeeds; the view model is scoped to this fragment.
     */
    private val viewModel: ExploreViewModel by viewModels {
        ExploreFactory(ExploreRepository(requireContext()))
    }
    private val args: MoreFragmentArgs by navArgs()

    companion object {
        private const val TAG = "MoreFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the observers below, since they call CustomProgress.show and dismiss.
        CustomProgress.init(requireContext())
        binding.title.text = args.title
        handleAdSystem()
        handleResponse()
        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun handleResponse() {
        // Only "most" and "latest" start a request; any other type loads nothing, and the
        // observers still attach but the grid stays empty.
        if (args.type == "most") {
            viewModel.mostViewWallpaper()
        } else if (args.type == "latest") {
            viewModel.latestWallpaper()
        }
        // Bound to viewLifecycleOwner, so observers stop with the view; on a recreated view
        // LiveData delivers its last value again and the grid is rebuilt.
        viewModel.latestWallpaperResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let {
                        requireView().snackbar(it)
                    }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    response.data?.data?.let {
                        setRecycler(it)
                    }
                }
            }
        }
        // Handled the same way as the latest list; both feed setRecycler, so whichever request was
        // started fills the grid.
        viewModel.mostViewWallpaperResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let {
                        requireView().snackbar(it)
                    }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    response.data?.data?.let {
                        setRecycler(it)
                    }
                }
            }
        }
        // Results of favorite toggles sent from the adapter's heart button; on success the
        // response message is shown as a toast.
        viewModel.addFavoriteResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let {
                        requireView().snackbar(it)
                    }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    response.data?.let {
                        Toast.makeText(context, it.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Each successful load builds a new adapter, replacing the old one and its callbacks; span
     * count 2 gives two columns.
     */
    private fun setRecycler(imageList: List<ResponseData>) {
        val adapterMore = MainAdapter(imageList, requireActivity(), findNavController())
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            adapter = adapterMore
        }
        // Every tap counts a click and shows an interstitial before any navigation, whether or not
        // the item is premium.
        adapterMore.onClick = { isPremium, imageList, isGif, id, position ->
            mSharePrefarence.clickCount()
            ads.showInterstitialAds(requireActivity())
            if (!isPremium) {
                // The whole list is wrapped in WallpaperListTransfer so the viewer gets every item
                // plus the tapped id and position; the last flag is false in both branches.
                val action =
                    MoreFragmentDirections.actionMoreFragmentToViewFragment(
                        WallpaperListTransfer(imageList),
                        id,
                        position,
                        false
                    )
                findNavController().navigate(action)
            } else {    // if item is Premium
                // A premium item opens only for a premium user; anyone else gets the upgrade popup
                // instead of navigation.
                if (mSharePrefarence.isPremium()) {
                    val action =
                        MoreFragmentDirections.actionMoreFragmentToViewFragment(
                            WallpaperListTransfer(
                                imageList
                            ), id, position, false
                        )
                    findNavController().navigate(action)
                } else {
                    PopupUpgradePremium.show(requireContext(), layoutInflater, findNavController())
                }
            }

        }

        // Forwards the toggle to the view model; the outcome comes back through the
        // addFavoriteResponse observer.
        adapterMore.btnIsFavorite = { isFavorite, id, isGif ->
            viewModel.addFavorite(id, isGif, isFavorite)
        }
    }

    /**
     * Chooses the ad network from mSharePrefarence.adType(); an unrecognised value sets up no
     * banner or interstitial.
     */
    private fun handleAdSystem() {
        // A view made again while the fragment lives releases the ads of the view before.
        if (::ads.isInitialized) ads.onDestroyAd()
        ads = Ads(requireContext())
        when (mSharePrefarence.adType()) {
            "google" -> {
                Log.d(TAG, "handleAdSystem: Ads Google")
                ads.googleBannerAdInit(binding.addContainer)
                ads.googleInterstitialInit()
            }
            "facebook" -> {
                Log.d(TAG, "handleAdSystem: Ads Facebook")
                ads.facebookBannerAdInit(binding.addContainer)
                ads.facebookInterstitialAd()
            }
            "startup" -> { //startup = StartApp
                binding.startAppBanner.visibility = View.VISIBLE
                Log.d(TAG, "handleAdSystem: Ads StartApp/Startup")
                ads.startAppInit()
            }
            "custom" -> {
                Log.d(TAG, "handleAdSystem: Ads Facebook")
                ads.customBannerAds(binding.customAdBanner)
            }
        }
        // Runs after the when block for every ad type, including an unrecognised one.
        ads.showCustomInterstitialAds()
    }

    override fun onResume() {
        // Ads are resumed before super.onResume so they follow the fragment's visible state.
        ads.onResumeAd()
        super.onResume()
    }

    override fun onPause() {
        ads.onPauseAd()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the ads before the fragment goes away, then clears _binding so later reads of
        // binding throw instead of touching a dead view.
        ads.onDestroyAd()
        super.onDestroy()
        _binding = null
    }
}
