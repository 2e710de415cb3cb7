/*
 * Notification list; each entry holds only a title and a description, and either may be null.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseNotification(
    @SerializedName("data") val data: List<Data>?,
    @SerializedName("status") val status: String?
) {
    data class Data(
        @SerializedName("title") val title: String?,
        @SerializedName("description") val description: String?
    )
}
