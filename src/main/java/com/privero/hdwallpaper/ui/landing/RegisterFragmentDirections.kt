/*
 * Creates the navigation requests that leave the register screen for the home, privacy details or
 * login screen. Each companion factory returns a NavDirections that pairs an action id with an
 * argument Bundle. The two data classes are private, so the factories are the only way to create
 * them.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R

/**
 * The private constructor means nothing can create an instance, so only the companion factories
 * are used.
 */
class RegisterFragmentDirections private constructor() {
  private data class ActionRegisterFragmentToPrivacyDetailsFragment(
    public val title: String,
    public val description: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_registerFragment_to_privacyDetailsFragment

    /**
     * A new Bundle is built on every read, and the keys "title" and "description" must match the
     * names the destination reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("description", this.description)
        return result
      }
  }

  /**
   * Leaving enableBack at its default still writes false under "enableBack", so the key is always
   * present.
   */
  private data class ActionRegisterFragmentToLoginFragment(
    public val enableBack: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_registerFragment_to_loginFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("enableBack", this.enableBack)
        return result
      }
  }

  public companion object {
    /**
     * Home takes no arguments, so an action-only direction carrying an empty Bundle is enough.
     */
    public fun actionRegisterFragmentToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerFragment_to_homeFragment)

    public fun actionRegisterFragmentToPrivacyDetailsFragment(title: String, description: String): NavDirections =
        ActionRegisterFragmentToPrivacyDetailsFragment(title, description)

    public fun actionRegisterFragmentToLoginFragment(enableBack: Boolean = false): NavDirections =
        ActionRegisterFragmentToLoginFragment(enableBack)
  }
}
