/*
 * Packs and unpacks the single required "user" ProfileData argument for the profile edit screen,
 * using either a Bundle or a SavedStateHandle. Each write path checks at runtime which interface
 * ProfileData implements and stores it as Parcelable if it can, otherwise as Serializable. Each
 * read path needs the "user" key to be present with a non-null value, and throws
 * IllegalArgumentException otherwise. Both pairs use the same key, so toBundle output can be read
 * back by fromBundle, and toSavedStateHandle output by fromSavedStateHandle.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.privero.hdwallpaper.data.response.ProfileData
import java.io.Serializable

data class ProfileEditFragmentArgs(

    val user: ProfileData
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is made on the class, not the instance, so every call takes the same branch.
        // If ProfileData implements both interfaces, Parcelable wins.
        if (Parcelable::class.java.isAssignableFrom(ProfileData::class.java)) {
            result.putParcelable("user", this.user as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProfileData::class.java)) {
            result.putSerializable("user", this.user as Serializable)
        } else {
            // Reached only when ProfileData implements neither interface, so no Bundle is returned
            // in that case.
            throw UnsupportedOperationException(ProfileData::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(ProfileData::class.java)) {
            result.set("user", this.user as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProfileData::class.java)) {
            result.set("user", this.user as Serializable)
        } else {
            throw UnsupportedOperationException(ProfileData::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProfileEditFragmentArgs {
            // Setting the class loader first lets unparcelling the stored ProfileData resolve that
            // class through this app's class loader.
            bundle.classLoader = ProfileEditFragmentArgs::class.java.classLoader
            val __user : ProfileData?
            if (bundle.containsKey("user")) {
                if (Parcelable::class.java.isAssignableFrom(ProfileData::class.java) ||
                    Serializable::class.java.isAssignableFrom(ProfileData::class.java)) {
                    // Whatever was stored under "user" is cast here. A value of another type fails
                    // with ClassCastException rather than IllegalArgumentException.
                    __user = bundle.get("user") as ProfileData?
                } else {
                    throw UnsupportedOperationException(ProfileData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected, so a returned args object
                // always holds a non-null user.
                if (__user == null) {
                    throw IllegalArgumentException("Argument \"user\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"user\" is missing and does not have an android:defaultValue")
            }
            return ProfileEditFragmentArgs(__user)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                ProfileEditFragmentArgs {
            val __user : ProfileData?
            if (savedStateHandle.contains("user")) {
                if (Parcelable::class.java.isAssignableFrom(ProfileData::class.java) ||
                    Serializable::class.java.isAssignableFrom(ProfileData::class.java)) {
                    // The missing-key case was ruled out above, so a null here means "user" was
                    // stored with a null value.
                    __user = savedStateHandle.get<ProfileData?>("user")
                } else {
                    throw UnsupportedOperationException(ProfileData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__user == null) {
                    throw IllegalArgumentException("Argument \"user\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"user\" is missing and does not have an android:defaultValue")
            }
            return ProfileEditFragmentArgs(__user)
        }
    }
}
