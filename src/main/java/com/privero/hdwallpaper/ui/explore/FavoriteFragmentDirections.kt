/*
 * Builds the navigation action that carries a wallpaper list, an id, a position and two flags from
 * the favorites screen to the view screen, packing them into a Bundle each time the arguments are
 * read.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import java.io.Serializable

class FavoriteFragmentDirections private constructor() {

    /**
     * The private data class gives value equality over all five arguments; isGif and fromDeepLink
     * default to false.
     */
    private data class ActionFavoriteFragmentToViewFragment(val imageList: WallpaperListTransfer, val id: String, val position: Int, val isGif: Boolean = false, val fromDeepLink: Boolean = false) : NavDirections {
        override val actionId: Int = R.id.action_favoriteFragment_to_viewFragment
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() = Bundle().apply {
            // The check is on the class, not the instance, so the same branch runs for every call.
            if (Parcelable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
                putParcelable("imageList", this@ActionFavoriteFragmentToViewFragment.imageList as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
                putSerializable("imageList", this@ActionFavoriteFragmentToViewFragment.imageList as Serializable)
            } else {
                // If WallpaperListTransfer is neither Parcelable nor Serializable, every read of
                // arguments throws.
                throw UnsupportedOperationException(WallpaperListTransfer::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // The receiving screen must read these values under the same string keys.
            putString("id", this@ActionFavoriteFragmentToViewFragment.id)
            putInt("position", this@ActionFavoriteFragmentToViewFragment.position)
            putBoolean("isGif", this@ActionFavoriteFragmentToViewFragment.isGif)
            putBoolean("fromDeepLink", this@ActionFavoriteFragmentToViewFragment.fromDeepLink)
        }

    }

    companion object {
        /**
         * This is the only way to create the action, because the outer constructor and the data
         * class are private.
         */
        fun actionFavoriteFragmentToViewFragment(imageList: WallpaperListTransfer, id: String, position: Int,  isGif: Boolean = false ,fromDeepLink:Boolean=false): NavDirections = ActionFavoriteFragmentToViewFragment(imageList, id, position, isGif, fromDeepLink)
    }
}
