/*
 * Both kinds reuse ResponseData, so a reader tells which one an entry holds by checking wallpaper
 * and gif for null.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

/**
 * Each favourite holds either a wallpaper or a GIF.
 */
data class ResponseFavorite(
    @SerializedName("data") val data: List<Data>?,
    @SerializedName("status") val status: String?
) {
    data class Data(
        @SerializedName("id") val id: Int?,
        @SerializedName("wallpaper") val wallpaper: ResponseData?,
        @SerializedName("gif") val gif: ResponseData?
    )
}
