package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

/**
 * data is the URL of the uploaded file.
 */
data class ResponseFileUpload(
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: String?,
    @SerializedName("status") val status: String?
)
