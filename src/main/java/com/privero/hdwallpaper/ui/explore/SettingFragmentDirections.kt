/*
 * Builds the NavDirections for the two actions that leave the settings screen. Each private data
 * class pairs an action id with an arguments Bundle that is rebuilt on every read. Callers can get
 * these objects only through the companion functions, because the outer constructor is private and
 * the action classes are private.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.response.SettingData
import java.io.Serializable

class SettingFragmentDirections private constructor() {
  private data class ActionSettingFragmentToPrivacyDetailsFragment(
    val title: String,
    val description: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_settingFragment_to_privacyDetailsFragment

    /**
     * A new Bundle is built on each read, so changing a returned Bundle does not affect the
     * action.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("description", this.description)
        return result
      }
  }

  private data class ActionSettingFragmentToAboutAppFragment(
    val setting: SettingData
  ) : NavDirections {
    public override val actionId: Int = R.id.action_settingFragment_to_aboutAppFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is made on SettingData's class, not on the instance, so every call takes the
        // same branch. Parcelable is tried first, so a class that implements both is stored as
        // Parcelable. If it implements neither, the exception is thrown when the arguments are
        // read, typically during navigate.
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
  }

  companion object {
    public fun actionSettingFragmentToPrivacyDetailsFragment(title: String, description: String):
        NavDirections = ActionSettingFragmentToPrivacyDetailsFragment(title, description)

    public fun actionSettingFragmentToAboutAppFragment(setting: SettingData): NavDirections =
        ActionSettingFragmentToAboutAppFragment(setting)
  }
}
