/*
 * Gson maps a JSON reply that carries only a message and a status.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseSuccess(
    @SerializedName("message") val message: String?,
    @SerializedName("status") val status: String?
)
