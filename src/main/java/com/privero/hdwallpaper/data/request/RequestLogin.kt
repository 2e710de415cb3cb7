/*
 * Login body; Gson writes each field under its SerializedName key.
 */
package com.privero.hdwallpaper.data.request

import com.google.gson.annotations.SerializedName

data class RequestLogin(
    @SerializedName("password") val password: String,
    @SerializedName("email") val email: String
)
