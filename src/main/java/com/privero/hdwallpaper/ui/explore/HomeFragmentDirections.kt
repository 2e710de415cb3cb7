/*
 * Collects the navigation actions that leave the home screen: to profile, favorites, search,
 * itself, login, the more screen with a title and type, and the view screen. Actions without
 * arguments use ActionOnlyNavDirections, whose Bundle is empty. The rest are private data classes
 * that write their fields into a fresh Bundle under fixed keys whenever arguments is read. Only
 * the companion factories are reachable, and each returns NavDirections.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import java.io.Serializable

/**
 * The private constructor leaves the companion factories as the only entry point, so no instance
 * is ever made.
 */
class HomeFragmentDirections private constructor() {
    /**
     * Carries the same five values under the same keys as the GIF screen's view action, and only
     * actionId differs, so the view screen receives identical arguments from either origin.
     */
    private data class ActionHomeFragmentToViewFragment(
        val imageList: WallpaperListTransfer,
        val id: String,
        val position: Int,
        val isGif: Boolean = false,
        val fromDeepLink: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_homeFragment_to_viewFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // This is resolved against the declared class on every read, and if neither
                // interface applies, reading arguments throws rather than creating the action.
                if (Parcelable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
                    result.putParcelable("imageList", this.imageList as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(WallpaperListTransfer::class.java)) {
                    result.putSerializable("imageList", this.imageList as Serializable)
                } else {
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

    /**
     * enableBack is written even when false, so the login screen always finds the key.
     */
    private data class ActionHomeFragmentToLoginFragment(
        val enableBack: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_homeFragment_to_loginFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("enableBack", this.enableBack)
                return result
            }
    }

    private data class ActionHomeFragmentToMoreFragment(
        val title: String,
        val type: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_homeFragment_to_moreFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Both values are non-null here, so the more screen never receives a null title or
                // type from this path.
                result.putString("title", this.title)
                result.putString("type", this.type)
                return result
            }
    }

    companion object {
        fun actionHomeFragmentToProfileFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_homeFragment_to_profileFragment)

        fun actionHomeFragmentToViewFragment(
            imageList: WallpaperListTransfer,
            id: String,
            position: Int,
            isGif: Boolean = false,
            fromDeepLink: Boolean = false
        ): NavDirections =
            ActionHomeFragmentToViewFragment(imageList, id, position, isGif, fromDeepLink)

        fun actionHomeFragmentToFavoriteFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_homeFragment_to_favoriteFragment)

        /**
         * Navigates from the home screen to itself with no arguments.
         */
        fun actionHomeFragmentSelf(): NavDirections =
            ActionOnlyNavDirections(R.id.action_homeFragment_self)

        fun actionHomeFragmentToLoginFragment(enableBack: Boolean = false): NavDirections =
            ActionHomeFragmentToLoginFragment(enableBack)

        fun actionHomeFragmentToMoreFragment(title: String, type: String): NavDirections =
            ActionHomeFragmentToMoreFragment(title, type)

        fun actionHomeFragmentToSearchFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_homeFragment_to_searchFragment)
    }
}
