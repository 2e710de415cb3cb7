/*
 * Builds the navigation actions that leave the profile screen. One carries the ProfileData to edit
 * and the other goes to the subscription screen with no arguments. The edit action stores the user
 * under "user", the key ProfileEditFragmentArgs reads back.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.response.ProfileData
import java.io.Serializable

class ProfileFragmentDirections private constructor() {
  private data class ActionProfileFragmentToProfileEditFragment(
    val user: ProfileData
  ) : NavDirections {
    override val actionId: Int = R.id.action_profileFragment_to_profileEditFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The interface check is per class, with Parcelable chosen when both apply. Each read of
        // arguments builds a new Bundle.
        if (Parcelable::class.java.isAssignableFrom(ProfileData::class.java)) {
          result.putParcelable("user", this.user as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProfileData::class.java)) {
          result.putSerializable("user", this.user as Serializable)
        } else {
          throw UnsupportedOperationException(ProfileData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionProfileFragmentToProfileEditFragment(user: ProfileData): NavDirections =
        ActionProfileFragmentToProfileEditFragment(user)

    /**
     * This is the same action id that ProfileFragment passes directly to navigate for its
     * subscribe button.
     */
    fun actionProfileFragmentToSubscribedFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileFragment_to_subscribedFragment)
  }
}
