/*
 * Shows a two-column grid of GIF wallpapers fetched through ExploreViewModel and lets the user
 * open one or change its favorite state. When the view is created, the fragment prepares the
 * progress dialog, sets up ads from the stored ad type, starts the gif request and observes two
 * LiveData results. A successful gif result builds the adapter. Its callbacks either navigate to
 * the viewer, show the premium upgrade popup or call addFavorite. The ads object is shared by
 * setup, item clicks and the lifecycle callbacks, so handleAdSystem must run before onResume
 * touches it.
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
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.privero.hdwallpaper.data.adapter.MainAdapter
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseData
import com.privero.hdwallpaper.databinding.FragmentGifBinding
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.util.Ads
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.PopupUpgradePremium
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.hdwallpaper.util.snackbar
import com.privero.xflix.network.Resource

class GifFragment : Fragment() {
    private var _binding: FragmentGifBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroy has
     * cleared it.
     */
    private val binding get() = _binding!!
    //FOR ADS
    private lateinit var ads: Ads

    //GET VIEW MODEL
    private val viewModel: ExploreViewModel by viewModels {
        // The factory is built lazily on the first read of viewModel, which happens in
        // handleResponse, so the fragment is already attached and requireContext succeeds.
        ExploreFactory(ExploreRepository(requireContext()))
    }

    companion object {
        private const val TAG = "GifFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGifBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //CUSTOM PROGRESS
        CustomProgress.init(requireContext())
        //FOR ADS
        handleAdSystem()


        //HANDLE RESPONSE
        handleResponse()

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

    }

    private fun handleResponse() {
        // The request is issued again each time the view is created. The observers below are tied
        // to the view's lifecycle, so a recreated view registers fresh ones.
        viewModel.gif()

        viewModel.gifResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> CustomProgress.show()
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    // An error without a message only hides the progress dialog and shows nothing.
                    response.message?.let { requireView().snackbar(it) }
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    response.data?.let {
                        // If the body or its list is null, the grid keeps whatever adapter it had
                        // before.
                        it.data?.let { list -> setRecycler(list) }
                    }
                }
            }
        }

        viewModel.addFavoriteResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> CustomProgress.show()
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let { requireView().snackbar(it) }
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    response.data?.let {
                        Toast.makeText(this.context, it.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun setRecycler(newList: List<ResponseData>) {
        // Each successful result creates a new adapter and replaces the previous one, along with
        // its callbacks.
        val adapterGif = MainAdapter(
            newList,
            requireActivity(),
            findNavController(),
        )
        binding.recyclerView.apply {
            // The grid has two columns, scrolls vertically and is not reversed.
            layoutManager = GridLayoutManager(
                context,
                2,
                GridLayoutManager.VERTICAL,
                false
            )

            adapter = adapterGif
        }

        // Every click counts a click and asks for an interstitial before the item is checked. A
        // free item always opens the viewer. A premium item opens the viewer only when the stored
        // premium flag is set, and otherwise shows the upgrade popup. The unnamed Boolean argument
        // is ignored.
        adapterGif.onClick = { isPremium: Boolean, imgList: List<ResponseData>, _: Boolean, id: String, position: Int ->

            //COUNT CLICKS
            mSharePrefarence.clickCount()
            //FOR ADS
            ads.showInterstitialAds(requireActivity())
            if (!isPremium) {
                //Normal images
                val action = GifFragmentDirections.actionGifFragmentToViewFragment(
                    WallpaperListTransfer(
                        imgList
                    ), id, position, true
                )
                findNavController().navigate(action)
            } else {
                //Premium Images
                if (mSharePrefarence.isPremium()) {
                    //User is premium so allow this item
                    val action = GifFragmentDirections.actionGifFragmentToViewFragment(
                        WallpaperListTransfer(
                            imgList
                        ), id, position, true
                    )
                    findNavController().navigate(action)
                } else {
                    //User is Not premium so go for PREMIUM
                    PopupUpgradePremium.show(requireContext(), layoutInflater, findNavController())
                }
            }

        }
        // The adapter's isGif argument is ignored and true is always passed. The outcome arrives
        // through the addFavoriteResponse observer in handleResponse.
        adapterGif.btnIsFavorite = { isLiked: Boolean, id: String, isGif: Boolean ->
            viewModel.addFavorite(
                id, true, isLiked
            )
        }
    }

    private fun handleAdSystem() {
        // A view made again while the fragment lives releases the ads of the view before.
        if (::ads.isInitialized) ads.onDestroyAd()
        ads = Ads(requireContext())

        // An ad type that matches no branch sets up no banner, but the custom interstitial call
        // below still runs.
        when (mSharePrefarence.adType()) {
            "google" -> {
                Log.d(TAG, "handleAdSystem: Ads Google")
                ads.googleBannerAdInit(binding.addContainer)
                ads.googleInterstitialInit()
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

            "startup" -> {
                // Only this branch makes the StartApp banner view visible; the other branches
                // leave its visibility unchanged.
                binding.startAppBanner.visibility = View.VISIBLE
                Log.d(TAG, "handleAdSystem: Ads StartApp/Startup")
                ads.startAppInit()
            }
        }

        // This call runs for every ad type, including unmatched ones.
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
        // The ads are released before the binding is cleared, while the fragment still holds the
        // views they were attached to.
        ads.onDestroyAd()
        super.onDestroy()
        _binding = null
    }


}
