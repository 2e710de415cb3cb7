/*
 * Loads every wallpaper once per view through ExploreViewModel, keeps the list in wallpapers, and
 * filters it locally on each text change, so typing sends no requests. Tapping an item counts the
 * click and shows an interstitial, then opens the viewer or the upgrade popup. The heart button
 * goes to addFavorite, whose reply appears as a toast.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.privero.hdwallpaper.data.adapter.MainAdapter
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseData
import com.privero.hdwallpaper.databinding.FragmentSearchBinding
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.util.Ads
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.PopupUpgradePremium
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.toast
import com.privero.xflix.network.Resource

/**
 * Searches the wallpapers by name as the user types; an empty query shows them all.
 */
class SearchFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; reading binding while this is null throws
     * NullPointerException.
     */
    private var _binding: FragmentSearchBinding? = null
    private val binding get() = _binding!!
    private lateinit var ads: Ads
    /**
     * Unfiltered list from the last successful load; it starts empty, so typing before the reply
     * arrives shows an empty grid.
     */
    private var wallpapers: List<ResponseData> = emptyList()
    /**
     * Created lazily on first access, when the fragment is attached and requireContext succeeds;
     * the factory runs only if no ExploreViewModel is stored yet.
     */
    private val viewModel: ExploreViewModel by viewModels {
        ExploreFactory(ExploreRepository(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSharePrefarence.init(requireContext())
        // Binds the shared progress dialog to this screen's context; show and dismiss below use
        // it.
        CustomProgress.init(requireContext())
        // A view made again while the fragment lives releases the ads of the view before.
        if (::ads.isInitialized) ads.onDestroyAd()
        ads = Ads(requireContext())
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        // Every edit, including clearing the field, refilters the full list. An empty query
        // matches every item whose name is non-null, because contains("") is true.
        binding.searchEt.doAfterTextChanged { setRecyclerView() }
        handleResponse()
    }

    private fun handleResponse() {
        // The request is sent before the observer is added; LiveData hands its latest value to a
        // new observer, so an early reply is still seen.
        viewModel.wallpaper()
        viewModel.wallpaperResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> CustomProgress.show()
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // A null body or list becomes empty, so the grid is cleared rather than left
                    // showing old items.
                    wallpapers = response.data?.data ?: emptyList()
                    setRecyclerView()
                }
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let { requireView().snackbar(it) }
                }
            }
        }
        viewModel.addFavoriteResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> CustomProgress.show()
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    response.data?.let { toast(requireContext(), it.message.toString()) }
                }
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let { requireView().snackbar(it) }
                }
            }
        }
    }

    private fun setRecyclerView() {
        val query = binding.searchEt.text.toString().trim()
        // Case-insensitive substring match on the trimmed text: " sea " matches "Seaside" and
        // "Deep SEA", and an item with a null name never matches.
        val results = wallpapers.filter { it.name?.contains(query, ignoreCase = true) == true }
        // A new adapter is built on each call, so both callbacks below must be set again every
        // time; the grid has two columns.
        val adapter = MainAdapter(results, requireActivity(), findNavController())
        binding.recyclerView.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        // Free items always open; premium items open only when the stored isPremium flag is true,
        // otherwise the upgrade popup is shown.
        adapter.onClick = { isPremium, imageList, isGif, id, pos ->
            mSharePrefarence.clickCount()
            ads.showInterstitialAds(requireActivity())
            if (!isPremium || mSharePrefarence.isPremium()) {
                // Passes the list currently shown, wrapped for the Bundle, together with the
                // tapped id, position and GIF flag.
                val action = SearchFragmentDirections.actionSearchFragmentToViewFragment(
                    WallpaperListTransfer(imageList), id, pos, isGif
                )
                findNavController().navigate(action)
            } else {
                PopupUpgradePremium.show(requireContext(), layoutInflater, findNavController())
            }
        }
        // The adapter gives (isFavorite, id, isGif), while addFavorite takes them in the order
        // (id, isGif, isFavorite).
        adapter.btnIsFavorite = { isFavorite, id, isGif -> viewModel.addFavorite(id, isGif, isFavorite) }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
