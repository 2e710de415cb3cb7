/*
 * Arguments for the privacy details screen: two required strings taken from the navigation Bundle.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * description is HTML.
 */
data class PrivacyDetailsFragmentArgs(
    val title: String,
    val description: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PrivacyDetailsFragmentArgs {
            // The class loader is set first so Bundle values resolve with this app's classes; if
            // title or description is missing, IllegalArgumentException is thrown at once.
            bundle.classLoader = PrivacyDetailsFragmentArgs::class.java.classLoader
            val __title = bundle.getString("title")
                ?: throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            val __description = bundle.getString("description")
                ?: throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
            return PrivacyDetailsFragmentArgs(__title, __description)
        }
    }
}
