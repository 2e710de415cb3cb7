/*
 * Gson maps a JSON status string and data object into ProfileData.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseProfile(
    @SerializedName("data") val data: ProfileData?,
    @SerializedName("status") val status: String?
)
