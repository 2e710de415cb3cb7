/*
 * Creates the navigation requests that leave the splash screen. Two of them carry no arguments and
 * go to the home and auth destinations. The third goes to the view screen and carries a wallpaper
 * list, an id, a position and two flags. Its Bundle is rebuilt on each read of arguments. The list
 * is stored as a Parcelable or a Serializable, depending on which interface the
 * WallpaperListTransfer class implements, checked at run time.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import java.io.Serializable

class SplashFragmentDirections private constructor() {
  /**
   * As a data class, two of these compare equal when all five fields match.
   */
  private data class ActionSplashFragmentToViewFragment(
    public val imageList: WallpaperListTransfer,
    public val id: String,
    public val position: Int,
    public val isGif: Boolean = false,
    public val fromDeepLink: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_splashFragment_to_viewFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check looks at the declared class, not the instance. Parcelable is tried first, so a
        // type that implements both interfaces is stored with putParcelable.
        if (Parcelable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
          result.putParcelable("imageList", this.imageList as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
          result.putSerializable("imageList", this.imageList as Serializable)
        } else {
          // This is thrown only when arguments is read, not when the factory creates the
          // directions object.
          throw UnsupportedOperationException(WallpaperListTransfer::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The position is stored as given, with no range check. Both flags are always written, as
        // false when left at their defaults.
        result.putString("id", this.id)
        result.putInt("position", this.position)
        result.putBoolean("isGif", this.isGif)
        result.putBoolean("fromDeepLink", this.fromDeepLink)
        return result
      }
  }

  public companion object {
    public fun actionSplashFragmentToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_splashFragment_to_homeFragment)

    public fun actionSplashFragmentToAuthDestinationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_splashFragment_to_authDestinationFragment)

    /**
     * This is the only way to build the view-screen action, since its data class is private.
     */
    public fun actionSplashFragmentToViewFragment(
      imageList: WallpaperListTransfer,
      id: String,
      position: Int,
      isGif: Boolean = false,
      fromDeepLink: Boolean = false,
    ): NavDirections = ActionSplashFragmentToViewFragment(imageList, id, position, isGif,
        fromDeepLink)
  }
}
