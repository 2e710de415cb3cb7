/*
 * Gson model of the forgot-password reply: message, email and status, each nullable.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseForgotPassword(
    @SerializedName("message") val message: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("status") val status: String?
)
