/*
 * Gson maps a status string and a list of ResponseData items from JSON.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseWallpaper(
    @SerializedName("data") val data: List<ResponseData>?,
    @SerializedName("status") val status: String?
)
