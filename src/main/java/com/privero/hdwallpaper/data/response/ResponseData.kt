package com.privero.hdwallpaper.data.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One wallpaper or GIF. type is "free" or "premium"; isFavorite is null for a logged-out user.
 */
@Parcelize
data class ResponseData(
    @SerializedName("id") val id: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("is_favorite") var isFavorite: Boolean?
) : Parcelable
