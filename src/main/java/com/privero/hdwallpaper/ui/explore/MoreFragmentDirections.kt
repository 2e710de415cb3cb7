/*
 * Builds the navigation action from the more screen to the view screen by packing a wallpaper
 * list, an id, a position and two flags into a Bundle under fixed keys. The companion factory is
 * the only way to create the private action class. The navigation controller reads actionId and
 * arguments from the returned NavDirections.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import java.io.Serializable

class MoreFragmentDirections private constructor() {
  private data class ActionMoreFragmentToViewFragment(
    public val imageList: WallpaperListTransfer,
    public val id: String,
    public val position: Int,
    public val isGif: Boolean = false,
    public val fromDeepLink: Boolean = false,
  ) : NavDirections {
    override public val actionId: Int = R.id.action_moreFragment_to_viewFragment

    override public val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is tested before Serializable, so a type implementing both is stored as
        // Parcelable; the test looks only at the declared class, not the runtime value.
        if (Parcelable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
          result.putParcelable("imageList", this.imageList as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
          result.putSerializable("imageList", this.imageList as Serializable)
        } else {
          // Reached only if WallpaperListTransfer implements neither interface, and then on every
          // read of arguments.
          throw UnsupportedOperationException(WallpaperListTransfer::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("id", this.id)
        result.putInt("position", this.position)
        result.putBoolean("isGif", this.isGif)
        result.putBoolean("fromDeepLink", this.fromDeepLink)
        return result
      }
  }

  public companion object {
    public fun actionMoreFragmentToViewFragment(
      imageList: WallpaperListTransfer,
      id: String,
      position: Int,
      isGif: Boolean = false,
      fromDeepLink: Boolean = false,
    ): NavDirections = ActionMoreFragmentToViewFragment(imageList, id, position, isGif, fromDeepLink)
  }
}
