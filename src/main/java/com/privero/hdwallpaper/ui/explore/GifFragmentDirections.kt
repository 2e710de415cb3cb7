/*
 * Packages a wallpaper list, an id, a position and two flags as a navigation action from the GIF
 * screen to the view screen. The companion factory is the only way in and returns the result as
 * plain NavDirections, and the Bundle itself is built only when arguments is read.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import java.io.Serializable

class GifFragmentDirections private constructor() {
    /**
     * Being a data class, two requests with equal fields compare equal.
     */
    private data class ActionGifFragmentToViewFragment(
        val imageList: WallpaperListTransfer,
        val id: String,
        val position: Int,
        val isGif: Boolean = false,
        val fromDeepLink: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_gifFragment_to_viewFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The test is on the declared class, not the instance, so every call takes the
                // same branch, and Parcelable wins if both interfaces apply.
                if (Parcelable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
                    result.putParcelable("imageList", this.imageList as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
                    result.putSerializable("imageList", this.imageList as Serializable)
                } else {
                    throw UnsupportedOperationException(WallpaperListTransfer::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // These keys must match the names the view screen reads its arguments by.
                result.putString("id", this.id)
                result.putInt("position", this.position)
                result.putBoolean("isGif", this.isGif)
                result.putBoolean("fromDeepLink", this.fromDeepLink)
                return result
            }
    }

    companion object {
        fun actionGifFragmentToViewFragment(
            imageList: WallpaperListTransfer,
            id: String,
            position: Int,
            isGif: Boolean = false,
            fromDeepLink: Boolean = false
        ): NavDirections =
            ActionGifFragmentToViewFragment(imageList, id, position, isGif, fromDeepLink)
    }
}
