/*
 * A user as the server sends it, every field nullable; Parcelize lets it travel in a Bundle or
 * Intent and appears inside ResponseLogin.
 */
package com.privero.hdwallpaper.data.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileData(
    @SerializedName("id") val id: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("image") val image: String?
) : Parcelable
