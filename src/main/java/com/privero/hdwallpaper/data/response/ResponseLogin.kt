/*
 * Login reply: data holds the token and the user as a ProfileData, and data and each field may be
 * null.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseLogin(
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: Data?,
    @SerializedName("status") val status: String?
) {
    data class Data(
        @SerializedName("token") val token: String?,
        @SerializedName("user") val user: ProfileData?
    )
}
