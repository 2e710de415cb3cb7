/*
 * Builds the navigation action from search to the viewer. The private data class holds the
 * arguments and packs them into a Bundle under fixed keys that the viewer reads back; isGif and
 * fromDeepLink default to false.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.model.WallpaperListTransfer

class SearchFragmentDirections private constructor() {
  private data class ActionSearchFragmentToViewFragment(
    val imageList: WallpaperListTransfer,
    val id: String,
    val position: Int,
    val isGif: Boolean = false,
    val fromDeepLink: Boolean = false,
  ) : NavDirections {
    override val actionId: Int = R.id.action_searchFragment_to_viewFragment

    /**
     * A new Bundle is built on each read. The key strings must match the viewer's argument names,
     * or the viewer will not find them.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelable("imageList", this.imageList)
        result.putString("id", this.id)
        result.putInt("position", this.position)
        result.putBoolean("isGif", this.isGif)
        result.putBoolean("fromDeepLink", this.fromDeepLink)
        return result
      }
  }

  companion object {
    /**
     * The only public way to build the action, since the action class is private.
     */
    fun actionSearchFragmentToViewFragment(
      imageList: WallpaperListTransfer,
      id: String,
      position: Int,
      isGif: Boolean = false,
      fromDeepLink: Boolean = false,
    ): NavDirections = ActionSearchFragmentToViewFragment(imageList, id, position, isGif, fromDeepLink)
  }
}
