/*
 * Builds the navigation action from the code screen to the new-password screen. The private data
 * class holds the email and packs it into a fresh Bundle under the key "email" each time arguments
 * is read. Callers can create it only through the companion factory.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R

class OtpFragmentDirections private constructor() {
  private data class ActionOtpFragmentToNewPassFragment(
    val email: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_otpFragment_to_newPassFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("email", this.email)
        return result
      }
  }

  public companion object {
    public fun actionOtpFragmentToNewPassFragment(email: String): NavDirections =
        ActionOtpFragmentToNewPassFragment(email)
  }
}
