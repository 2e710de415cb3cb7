/*
 * Gson maps a status string and one ResponseData object from JSON.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseShowWallpaper(
    @SerializedName("data") val data: ResponseData?,
    @SerializedName("status") val status: String?
)
