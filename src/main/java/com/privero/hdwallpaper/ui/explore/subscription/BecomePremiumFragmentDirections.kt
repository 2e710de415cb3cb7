/*
 * Builds the navigation action from the premium screen to the login screen: the companion factory
 * wraps one boolean flag in a private data class that the navigation library reads as an action id
 * plus arguments.
 */
package com.privero.hdwallpaper.ui.explore.subscription

import android.os.Bundle
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R

class BecomePremiumFragmentDirections private constructor() {
  private data class ActionBecomePremiumFragmentToLoginFragment(
    val enableBack: Boolean = false) : NavDirections {
    override val actionId: Int = R.id.action_becomePremiumFragment_to_loginFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A new Bundle is built on each read, keyed "enableBack", which the login screen must read
        // under that same key.
        result.putBoolean("enableBack", this.enableBack)
        return result
      }
  }

  companion object {
    fun actionBecomePremiumFragmentToLoginFragment(enableBack: Boolean = false): NavDirections =
        ActionBecomePremiumFragmentToLoginFragment(enableBack)
  }
}
