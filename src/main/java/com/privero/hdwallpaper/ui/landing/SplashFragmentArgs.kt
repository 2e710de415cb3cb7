/*
 * Holds the splash screen's two optional string arguments, id and type, and copies them to and
 * from a Bundle or a SavedStateHandle. The readers use the defaults only when a key is missing. A
 * key that is present but holds null gives null. The default id is the four-letter text "null",
 * not a null reference.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SplashFragmentArgs(
  public val id: String? = "null",
  public val type: String? = "wallpaper",
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("id", this.id)
    result.putString("type", this.type)
    return result
  }

  /**
   * Both keys are written even when their values are null, so a round trip through
   * fromSavedStateHandle keeps those nulls.
   */
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("id", this.id)
    result.set("type", this.type)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): SplashFragmentArgs {
      // The class loader is set before any value is read from the Bundle.
      bundle.setClassLoader(SplashFragmentArgs::class.java.classLoader)
      val __id : String?
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id")
      } else {
        __id = "null"
      }
      val __type : String?
      if (bundle.containsKey("type")) {
        __type = bundle.getString("type")
      } else {
        __type = "wallpaper"
      }
      return SplashFragmentArgs(__id, __type)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SplashFragmentArgs {
      val __id : String?
      if (savedStateHandle.contains("id")) {
        __id = savedStateHandle["id"]
      } else {
        __id = "null"
      }
      val __type : String?
      if (savedStateHandle.contains("type")) {
        __type = savedStateHandle["type"]
      } else {
        __type = "wallpaper"
      }
      return SplashFragmentArgs(__id, __type)
    }
  }
}
