/*
 * Directions from the forgot-password screen to the OTP screen. The single action carries the
 * email as a String argument in its Bundle.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R

class ForgotFragmentDirections private constructor() {
  companion object {
    fun actionForgotFragmentToOtpFragment(email: String): NavDirections =
        ActionForgotFragmentToOtpFragment(email)
  }

  private data class ActionForgotFragmentToOtpFragment(
    val email: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_forgotFragment_to_otpFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key must match the argument name that the OTP destination reads.
        result.putString("email", this.email)
        return result
      }
  }
}
