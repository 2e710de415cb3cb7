/*
 * Category list; both the list and each entry may be null, so readers must skip null items.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseCategory(
    @SerializedName("data") val data: List<Data?>?,
    @SerializedName("status") val status: String?
) {
    data class Data(
        @SerializedName("id") val id: Int?,
        @SerializedName("name") val name: String?
    )
}
