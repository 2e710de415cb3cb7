/*
 * Gson maps a JSON status string and data object into SettingData.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseSetting(
    @SerializedName("data") val data: SettingData?,
    @SerializedName("status") val status: String?
)
