/*
 * Builds the navigation action from the pass-complete screen to the login screen, and puts its
 * single enableBack flag into the argument Bundle under the key "enableBack".
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R

class PassCompleteFragmentDirections private constructor() {
    private data class ActionPassCompleteFragmentToLoginFragment(
        val enableBack: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_passCompleteFragment_to_loginFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("enableBack", this.enableBack)
                return result
            }
    }

    companion object {
        /**
         * The flag defaults to false, so callers that omit it send false to the login destination.
         */
        fun actionPassCompleteFragmentToLoginFragment(enableBack: Boolean = false): NavDirections =
            ActionPassCompleteFragmentToLoginFragment(enableBack)
    }
}
