/*
 * Supplies ExploreViewModel to the search and premium screens; create ignores modelClass, so this
 * factory fits only requests for ExploreViewModel.
 */
package com.privero.hdwallpaper.data.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel

/**
 * Hands the repository to ExploreViewModel, which has no no-argument constructor.
 */
class ExploreFactory(private val repository: ExploreRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ExploreViewModel(repository) as T
}
