/*
 * Navigation directions for the auth landing screen. Each factory returns a NavDirections that
 * pairs an action id with the argument Bundle that NavController.navigate passes on. The private
 * constructor leaves the companion factories as the only entry points.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R

class AuthDestinationFragmentDirections private constructor() {
  private data class ActionAuthDestinationFragmentToLoginFragment(
    val enableBack: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_authDestinationFragment_to_loginFragment


    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key must match the argument name that the login destination reads, and a new Bundle
        // is built on each access.
        result.putBoolean("enableBack", this.enableBack)
        return result
      }
  }

  companion object {
    fun actionAuthDestinationFragmentToLoginFragment(enableBack: Boolean = false): NavDirections =
        ActionAuthDestinationFragmentToLoginFragment(enableBack)

    /**
     * Has no arguments, so it yields an empty Bundle.
     */
    fun actionAuthDestinationFragmentToRegisterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_authDestinationFragment_to_registerFragment)
  }
}
