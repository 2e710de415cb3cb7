/*
 * Carries the five arguments of the view screen and converts them to and from a Bundle or a
 * SavedStateHandle under fixed string keys. toBundle and toSavedStateHandle write every field, and
 * fromBundle and fromSavedStateHandle read them back, so the key names must agree in both
 * directions. imageList, id and position are required: reading throws IllegalArgumentException
 * when one is absent or null. isGif and fromDeepLink fall back to false. imageList is stored as a
 * Parcelable or a Serializable, chosen at runtime by which interface WallpaperListTransfer
 * implements.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class ViewFragmentArgs(
    val imageList: com.privero.hdwallpaper.data.model.WallpaperListTransfer,
    val id: String,
    val position: Int,
    val isGif: Boolean = false,
    val fromDeepLink: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a type implementing both interfaces is written with
    // putParcelable, and the Serializable branch runs only otherwise.
    if (Parcelable::class.java.isAssignableFrom(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java)) {
      result.putParcelable("imageList", this.imageList as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java)) {
      result.putSerializable("imageList", this.imageList as Serializable)
    } else {
      // The check depends on the class, not on the value, so if WallpaperListTransfer implements
      // neither interface, every call fails the same way.
      throw UnsupportedOperationException(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
    // These keys must match the ones read in fromBundle. Renaming one side makes reading throw for
    // a required argument, or silently yield false for the two booleans.
    result.putString("id", this.id)
    result.putInt("position", this.position)
    result.putBoolean("isGif", this.isGif)
    result.putBoolean("fromDeepLink", this.fromDeepLink)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    // Uses the same keys and branch order as toBundle, so fromSavedStateHandle can read the result
    // back.
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java)) {
      result.set("imageList", this.imageList as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java)) {
      result.set("imageList", this.imageList as Serializable)
    } else {
      throw UnsupportedOperationException(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("id", this.id)
    result.set("position", this.position)
    result.set("isGif", this.isGif)
    result.set("fromDeepLink", this.fromDeepLink)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ViewFragmentArgs {
      // Setting the class loader before any read lets the Bundle rebuild the imageList object from
      // this app's classes.
      bundle.classLoader = ViewFragmentArgs::class.java.classLoader
      val __imageList : com.privero.hdwallpaper.data.model.WallpaperListTransfer?
      if (bundle.containsKey("imageList")) {
        if (Parcelable::class.java.isAssignableFrom(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java) ||
            Serializable::class.java.isAssignableFrom(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java)) {
          // bundle.get returns an untyped object, and the cast keeps null so the check below can
          // report it with its own message.
          __imageList = bundle.get("imageList") as com.privero.hdwallpaper.data.model.WallpaperListTransfer?
        } else {
          throw UnsupportedOperationException(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if(__imageList == null) {
          throw IllegalArgumentException("Argument \"imageList\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"imageList\" is missing and does not have an android:defaultValue")
      }
      val __id : String?
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id")
        if(__id == null) {
          throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __position : Int
      if (bundle.containsKey("position")) {
        // getInt would give 0 for a missing key, so the containsKey check is what makes position
        // required instead of silently zero.
        __position = bundle.getInt("position")
      } else {
        throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
      }
      val __isGif : Boolean
      if (bundle.containsKey("isGif")) {
        __isGif = bundle.getBoolean("isGif")
      } else {
        // A missing isGif becomes false, matching the constructor default. For example, a bundle
        // holding only imageList, id and position yields isGif = false and fromDeepLink = false.
        __isGif = false
      }
      val __fromDeepLink : Boolean
      if (bundle.containsKey("fromDeepLink")) {
        __fromDeepLink = bundle.getBoolean("fromDeepLink")
      } else {
        __fromDeepLink = false
      }
      return ViewFragmentArgs(__imageList, __id, __position, __isGif, __fromDeepLink)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ViewFragmentArgs {
      // Unlike fromBundle, no class loader is set here, and each value is read back as the object
      // that was stored.
      val __imageList : com.privero.hdwallpaper.data.model.WallpaperListTransfer?
      if (savedStateHandle.contains("imageList")) {
        if (Parcelable::class.java.isAssignableFrom(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java) ||
            Serializable::class.java.isAssignableFrom(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java)) {
          __imageList = savedStateHandle.get<com.privero.hdwallpaper.data.model.WallpaperListTransfer?>("imageList")
        } else {
          throw UnsupportedOperationException(com.privero.hdwallpaper.data.model.WallpaperListTransfer::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if(__imageList == null) {
          throw IllegalArgumentException("Argument \"imageList\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"imageList\" is missing and does not have an android:defaultValue")
      }
      val __id : String?
      if (savedStateHandle.contains("id")) {
        __id = savedStateHandle.get<String?>("id")
        if(__id == null) {
          throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __position : Int?
      if (savedStateHandle.contains("position")) {
        // get returns a nullable boxed Int, so a key that is present but holds null reaches the
        // null check and throws, rather than becoming 0.
        __position = savedStateHandle.get<Int>("position")
        if(__position == null) {
          throw IllegalArgumentException("Argument \"position\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
      }
      val __isGif : Boolean?
      if (savedStateHandle.contains("isGif")) {
        __isGif = savedStateHandle.get<Boolean>("isGif")
        if(__isGif == null) {
          throw IllegalArgumentException("Argument \"isGif\" of type boolean does not support null values")
        }
      } else {
        // As in fromBundle, a missing key falls back to false, while a key that is present but
        // null throws above.
        __isGif = false
      }
      val __fromDeepLink : Boolean?
      if (savedStateHandle.contains("fromDeepLink")) {
        __fromDeepLink = savedStateHandle.get<Boolean>("fromDeepLink")
        if(__fromDeepLink == null) {
          throw IllegalArgumentException("Argument \"fromDeepLink\" of type boolean does not support null values")
        }
      } else {
        __fromDeepLink = false
      }
      return ViewFragmentArgs(__imageList, __id, __position, __isGif, __fromDeepLink)
    }
  }
}
