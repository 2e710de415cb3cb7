/*
 * Builds the AuthViewModel that NewPassFragment and the other auth screens get through by
 * viewModels.
 */
package com.privero.hdwallpaper.data.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.ui.landing.AuthViewModel

/**
 * Hands the repository to AuthViewModel, which has no no-argument constructor.
 */
class AuthFactory(private val repository: AuthRepository) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because T is erased, and create ignores modelClass and always returns
     * an AuthViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AuthViewModel(repository) as T
}
