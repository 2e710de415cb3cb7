/*
 * Holds the one navigation argument, enableBack, and converts it to and from a Bundle and a
 * SavedStateHandle under the key "enableBack". A missing key reads as false, which matches the
 * constructor default.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LoginFragmentArgs(
    val enableBack: Boolean = false
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("enableBack", this.enableBack)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("enableBack", this.enableBack)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginFragmentArgs {
            // Sets the bundle's class loader to this class's own loader before any value is read.
            bundle.classLoader = LoginFragmentArgs::class.java.classLoader
            val __enableBack : Boolean
            if (bundle.containsKey("enableBack")) {
                __enableBack = bundle.getBoolean("enableBack")
            } else {
                __enableBack = false
            }
            return LoginFragmentArgs(__enableBack)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LoginFragmentArgs {
            val __enableBack : Boolean?
            if (savedStateHandle.contains("enableBack")) {
                // A SavedStateHandle can hold null under a present key. That case throws
                // IllegalArgumentException instead of falling back to false.
                __enableBack = savedStateHandle["enableBack"]
                if (__enableBack == null) {
                    throw IllegalArgumentException("Argument \"enableBack\" of type boolean does not support null values")
                }
            } else {
                __enableBack = false
            }
            return LoginFragmentArgs(__enableBack)
        }
    }
}
