/*
 * Shows one tab of wallpapers in a two-column grid and sets up banner and interstitial ads chosen
 * by a stored ad type. onViewCreated prepares preferences and the progress dialog, then the ads,
 * then asks the view model for data. Two LiveData streams are observed: the wallpaper list, which
 * builds a new shuffled adapter, and favorite toggles, which end in a toast. A grid click opens
 * the viewer unless the item is premium and the user is not, in which case an upgrade popup
 * appears. The Ads object lives as long as the fragment, while the binding lives only as long as
 * the view.
 */
package com.privero.hdwallpaper.ui.explore.homeTabsFragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.privero.hdwallpaper.data.adapter.MainAdapter
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseData
import com.privero.hdwallpaper.databinding.FragmentTabViewBinding
import com.privero.hdwallpaper.ui.explore.HomeFragmentDirections
import com.privero.hdwallpaper.util.Ads
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.PopupUpgradePremium
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.toast
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.xflix.network.Resource

class TabViewFragment : Fragment() {

    private var _binding: FragmentTabViewBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every use stays inside the
     * view's lifetime.
     */
    private val binding get() = _binding!!
    /**
     * Keeps 999 only when the fragment has no arguments; a bundle without the key would give 0
     * from getInt.
     */
    private var categoryId: Int = 999
    private lateinit var ads: Ads
    /**
     * The factory runs lazily on first access, which happens in handleResponse once a context is
     * attached; each tab fragment gets its own model.
     */
    private val viewModel: ExploreViewModel by viewModels {
        ExploreFactory(ExploreRepository(requireContext()))
    }

    companion object {
        private const val TAG = "TabViewFragment"

        /**
         * Stores the id under the key that onCreate reads back.
         */
        fun newInstance(id: Int) = TabViewFragment().apply {
            arguments = Bundle().apply {
                putInt("category_id", id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            categoryId = it.getInt("category_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentTabViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These two run before handleAdSystem because it reads adType from the preferences; ads
        // are set up before any click handler can call showInterstitialAds.
        mSharePrefarence.init(requireContext())
        CustomProgress.init(requireContext())
        handleAdSystem()
        handleResponse()
    }

    private fun handleResponse() {

        // 999 means no category was given, so load all wallpapers
        if (categoryId == 999) {
            viewModel.wallpaper()
        } else {
            viewModel.wallpaper(categoryId.toString())
        }

        // Bound to the view's lifecycle, so a recreated view gets the last value again and
        // rebuilds the grid. Loading does nothing here, so no progress is shown while the list
        // loads. A null payload or null list leaves the grid unchanged.
        viewModel.wallpaperResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> {
                }

                is Resource.Success -> {
                    CustomProgress.dismiss()
                    response.data?.let {
                        it.data?.let { data ->
                            setRecyclerView(data)
                        }
                    }
                }

                is Resource.Error -> {
                    CustomProgress.dismiss()
                    // A null message gives neither a snackbar nor a log line.
                    response.message?.let { error ->
                        requireView().snackbar(error)
                        Log.d(TAG, "handleResponse: $error")
                    }
                }
            }
        }


        // Unlike the list, a favorite request shows the progress dialog while it is pending.
        viewModel.addFavoriteResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> {
                    CustomProgress.show()
                }

                is Resource.Success -> {
                    CustomProgress.dismiss()
                    response.data?.let { response ->
                        toast(requireContext(), response.message.toString())
                    }
                }

                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let { error ->
                        requireView().snackbar(error)
                        Log.d(TAG, "handleResponse: $error")
                    }
                }
            }
        }

    }

    private fun setRecyclerView(wallpaper: List<ResponseData>) {
        // shuffled returns a new random order, so each delivered result, including a redelivery,
        // reorders the grid.
        val shuffleWallpaper = wallpaper.shuffled()
        val homeRecyclerAdapter = MainAdapter(
            shuffleWallpaper,
            requireActivity(),
            findNavController()
        )
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            adapter = homeRecyclerAdapter
        }

        homeRecyclerAdapter.apply {

            // The click is counted and an interstitial is tried before the premium check, so this
            // also happens for items that end at the upgrade popup.
            onClick = { isPremium, imageList, isGif, id, pos ->
                mSharePrefarence.clickCount()
                ads.showInterstitialAds(requireActivity())
                if (!isPremium){
                    val action = HomeFragmentDirections.actionHomeFragmentToViewFragment(
                        WallpaperListTransfer(imageList), id, pos, isGif
                    )
                    findNavController().navigate(action)
                } else {
                    // Premium items open only when the stored premium flag is true.
                    if (mSharePrefarence.isPremium()){
                        val action = HomeFragmentDirections.actionHomeFragmentToViewFragment(
                            WallpaperListTransfer(imageList), id, pos, isGif
                        )
                        findNavController().navigate(action)
                    }else {
                        PopupUpgradePremium.show(requireContext(), layoutInflater, findNavController())
                    }
                }
            }

            // Only forwards the toggle; its outcome comes back through the addFavoriteResponse
            // observer.
            btnIsFavorite = { isFavorite, id, isGif ->
                viewModel.addFavorite(id, isGif, isFavorite)
            }
        }

    }

    private fun handleAdSystem() {

        // A view made again while the fragment lives releases the ads of the view before.
        if (::ads.isInitialized) ads.onDestroyAd()
        ads = Ads(requireContext())
        // A null ad type runs no branch, but the custom interstitial below is still requested.
        mSharePrefarence.adType()?.let { adType ->
            when (adType) {
                "google" -> {
                    Log.d(TAG, "handleAdSystem: Ads Google")
                    binding.addContainer.let { googleAdsBanner ->
                        ads.googleBannerAdInit(googleAdsBanner)
                        ads.googleInterstitialInit()
                    }
                }

                "custom" -> {
                    Log.d(TAG, "handleAdSystem: Ads Custom")
                    // The custom type fills only its own banner view and sets up no interstitial.
                    binding.customAdBanner.let { customAdsBannerView ->
                        ads.customBannerAds(customAdsBannerView)

                    }
                }

                "facebook" -> {
                    Log.d(TAG, "handleAdSystem: Ads Facebook")
                    binding.addContainer.let { fbBannerAds ->
                        ads.facebookBannerAdInit(fbBannerAds)
                        ads.facebookInterstitialAd()
                    }
                }

                "startup" -> {
                    // This branch makes the StartApp banner visible and does not use addContainer.
                    binding.startAppBanner.visibility = View.VISIBLE
                    Log.d(TAG, "handleAdSystem: Ads StartApp/Startup")
                    ads.startAppInit()
                }

                else -> {
                    // Any unknown type hides the shared banner container.
                    binding.addContainer.visibility = View.GONE
                }
            }
        }
        ads.showCustomInterstitialAds()
    }

    override fun onResume() {
        // Relies on ads having been set in onViewCreated, which comes before onResume.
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
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference; the ads object stays alive until onDestroy or until the next
        // view's handleAdSystem releases it.
        _binding = null
    }


}
