/*
 * Holds the one required email for the new-password screen; fromBundle throws
 * IllegalArgumentException when the Bundle has no "email" string.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewPassFragmentArgs(
    val email: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewPassFragmentArgs {
            bundle.classLoader = NewPassFragmentArgs::class.java.classLoader
            val __email = bundle.getString("email")
                ?: throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            return NewPassFragmentArgs(__email)
        }
    }
}
