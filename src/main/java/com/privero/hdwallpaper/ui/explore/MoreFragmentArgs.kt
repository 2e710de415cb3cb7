/*
 * Required navigation arguments for the More screen, read back from the Bundle by fromBundle.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * type is "latest" or "most"; title is shown on the screen.
 */
data class MoreFragmentArgs(
    val title: String,
    val type: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MoreFragmentArgs {
            // Sets the class loader before reading, as the navigation library does for every
            // argument class; a missing key throws IllegalArgumentException rather than leaving
            // null.
            bundle.classLoader = MoreFragmentArgs::class.java.classLoader
            val __title = bundle.getString("title")
                ?: throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            val __type = bundle.getString("type")
                ?: throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            return MoreFragmentArgs(__title, __type)
        }
    }
}
