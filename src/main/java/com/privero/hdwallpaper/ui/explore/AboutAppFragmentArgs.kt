/*
 * Carries the single required SettingData argument of the about screen and converts it to and from
 * a Bundle or a SavedStateHandle under the key "setting". Each direction checks at runtime whether
 * SettingData is Parcelable or Serializable and stores it with the matching call, throwing
 * UnsupportedOperationException when it is neither. The readers also reject a missing key or a
 * null value with IllegalArgumentException, so an instance built from either source holds a
 * non-null setting.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.privero.hdwallpaper.data.response.SettingData
import java.io.Serializable

data class AboutAppFragmentArgs constructor(
  val setting: SettingData
) : NavArgs
{
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
        // Parcelable is tested first, so a type implementing both interfaces is written as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(SettingData::class.java)) {
          result.putParcelable("setting", this.setting as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SettingData::class.java)) {
          result.putSerializable("setting", this.setting as Serializable)
        } else {
          throw UnsupportedOperationException(SettingData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(SettingData::class.java)) {
          // Must use the same key as toBundle and the two readers, since they all look up
          // "setting".
          result["setting"] = this.setting as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(SettingData::class.java)) {
          result["setting"] = this.setting as Serializable
        } else {
          throw UnsupportedOperationException(SettingData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AboutAppFragmentArgs {
      // Sets the loader that can resolve SettingData before the value is read, so unparceling
      // finds the app's class.
      bundle.classLoader = AboutAppFragmentArgs::class.java.classLoader
      val __setting : SettingData?
      if (bundle.containsKey("setting")) {
        // Reading uses the plain get call for both kinds, so this check only guards against
        // unsupported types.
        if (Parcelable::class.java.isAssignableFrom(SettingData::class.java) ||
            Serializable::class.java.isAssignableFrom(SettingData::class.java)) {
          __setting = bundle.get("setting") as SettingData?
        } else {
          throw UnsupportedOperationException(SettingData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A present key holding null still fails, because the argument is declared non-null.
        if (__setting == null) {
          throw IllegalArgumentException("Argument \"setting\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"setting\" is missing and does not have an android:defaultValue")
      }
      return AboutAppFragmentArgs(__setting)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AboutAppFragmentArgs {
      // Same checks as fromBundle; a SavedStateHandle needs no class loader set before reading.
      val __setting : SettingData?
      if (savedStateHandle.contains("setting")) {
        if (Parcelable::class.java.isAssignableFrom(SettingData::class.java) ||
            Serializable::class.java.isAssignableFrom(SettingData::class.java)) {
          __setting = savedStateHandle.get<SettingData?>("setting")
        } else {
          throw UnsupportedOperationException(SettingData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__setting == null) {
          throw IllegalArgumentException("Argument \"setting\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"setting\" is missing and does not have an android:defaultValue")
      }
      return AboutAppFragmentArgs(__setting)
    }
  }
}
