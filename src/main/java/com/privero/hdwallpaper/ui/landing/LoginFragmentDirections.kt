/*
 * Wraps each of the three navigation actions that leave the login screen as argument-free
 * NavDirections. The private constructor leaves the companion functions as the only way in.
 */
package com.privero.hdwallpaper.ui.landing

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R

class LoginFragmentDirections private constructor() {
    companion object {
        fun actionLoginFragmentToRegisterFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_registerFragment)

        fun actionLoginFragmentToHomeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_homeFragment)

        fun actionLoginFragmentToForgotFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_forgotFragment)
    }
}
