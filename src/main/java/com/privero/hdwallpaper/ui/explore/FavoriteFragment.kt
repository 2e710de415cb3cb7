/*
 * Shows the user's favorite wallpapers in a two-column grid and ties ad display to the fragment's
 * lifecycle. onViewCreated prepares the progress dialog and the ads, then asks the view model for
 * favorites and observes two results: the favorites list and the outcome of toggling a favorite.
 * In both observers, Loading shows the progress dialog; Success dismisses it and either fills the
 * grid or shows a toast; Error dismisses it and shows a snackbar. The ads object is created in
 * handleAdSystem and is used by the grid's click handler and by onResume, onPause and onDestroy.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.privero.hdwallpaper.data.adapter.AdapterFavorite
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseFavorite
import com.privero.hdwallpaper.databinding.FragmentFavoriteBinding
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.util.Ads
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.xflix.network.Resource

class FavoriteFragment : Fragment() {

    companion object {
        private const val TAG = "FavoriteFragment"
    }

    private var _binding: FragmentFavoriteBinding? = null
    /**
     * Throws if read while _binding is null, that is, before onCreateView or after onDestroy
     * clears it.
     */
    private val binding get() = _binding!!
    /**
     * Built lazily on first use, with a repository made from the context, so the first access must
     * happen while the fragment is attached.
     */
    private val viewModel: ExploreViewModel by viewModels { ExploreFactory(ExploreRepository(requireContext())) }
    /**
     * Assigned only in handleAdSystem; the lifecycle callbacks below assume that assignment has
     * already happened.
     */
    private lateinit var ads: Ads

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFavoriteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before handleResponse, because both observers call show and dismiss on it.
        CustomProgress.init(requireContext())
        // Runs before the grid exists, so ads is set before any click handler can call
        // showInterstitialAds.
        handleAdSystem()
        handleResponse()
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
    }


    private fun handleResponse() {

        // favorite
        viewModel.favorite()
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and is
        // registered again for each new view.
        viewModel.favoriteResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // If the response body or its list is null, the grid keeps whatever it showed
                    // before.
                    response.data?.data?.let { setRecycler(it) }
                }
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    // An error with a null message closes the dialog and shows nothing else.
                    response.message?.let {
                        requireView().snackbar(it)
                        Log.d(TAG, "favorite error: $it")
                    }
                }
            }
        }
        //  addFavorite
        viewModel.addFavoriteResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // The message goes through a string template, so a null message is shown as
                    // the text "null".
                    response.data?.let { Toast.makeText(context, "${it.message}", Toast.LENGTH_SHORT).show() }
                }
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let { requireView().snackbar(it) }
                }
            }
        }
    }


    private fun setRecycler(list: List<ResponseFavorite.Data>) {

                // An empty list shows the placeholder, and an empty adapter is still attached
                // below.
                binding.dontHaveFavorites.isVisible = list.isEmpty()

                // Each successful load builds a new adapter that replaces the previous one.
                val adapter = AdapterFavorite(list as ArrayList<ResponseFavorite.Data>, requireContext())
                binding.recyclerView.apply {
                    layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
                    this.adapter = adapter
                }
                // The click is counted and the interstitial is requested before the premium check.
                // So a non-subscriber who taps a premium item still adds a click and may see an
                // ad, then gets the toast instead of navigating.
                adapter.onClick = { isPremium, imageList, isGif, id, position ->
                    mSharePrefarence.clickCount()
                    ads.showInterstitialAds(requireActivity())
                    if (isPremium && !mSharePrefarence.isPremium()) {
                        Toast.makeText(
                            context,
                            "Please Subscribe to show this",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Passes the full image list with the tapped id, position and GIF flag, so
                        // the viewer can open on that item.
                        val action = FavoriteFragmentDirections.actionFavoriteFragmentToViewFragment(
                            WallpaperListTransfer(imageList), id, position, isGif
                        )
                        findNavController().navigate(action)
                    }
                }


                /*      Favorite toggle */
                adapter.btnIsFavorite = { isFavorite, id, isGif -> viewModel.addFavorite(id, isGif, isFavorite) }
    }




    private fun handleAdSystem() {
        // A view made again while the fragment lives releases the ads of the view before.
        if (::ads.isInitialized) ads.onDestroyAd()
        ads = Ads(requireContext())
        // Any value other than these four sets up no banner. The custom interstitial below still
        // runs.
        when (mSharePrefarence.adType()) {
            "facebook" -> {
                Log.d(TAG, "handleAdSystem: Ads Facebook")
                ads.facebookBannerAdInit(binding.addContainer)
                ads.facebookInterstitialAd()

            }
            "custom" -> {
                Log.d(TAG, "handleAdSystem: Ads Facebook")
                ads.customBannerAds(binding.customAdBanner)

            }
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
        }
        // Called for every ad type, after the type-specific setup.
        ads.showCustomInterstitialAds()
    }

    override fun onResume() {
        ads.onResumeAd()
        super.onResume()
    }

    override fun onPause() {
        ads.onPauseAd()
        super.onPause()
    }

    override fun onDestroy() {
        ads.onDestroyAd()
        super.onDestroy()
        // Cleared after super.onDestroy, so any later read of binding throws.
        _binding = null
    }

}
