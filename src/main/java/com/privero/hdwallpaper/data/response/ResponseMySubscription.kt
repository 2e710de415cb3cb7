/*
 * Gson model of the current subscription. packagePrice and both dates stay plain strings, so
 * comparing or counting days needs parsing with the stated pattern first.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

/**
 * data is null when the user has no subscription. Dates come as "dd MMMM yyyy".
 */
data class ResponseMySubscription(
    @SerializedName("data") val data: Data?,
    @SerializedName("status") val status: String?
) {
    data class Data(
        @SerializedName("package_id") val packageId: Int?,
        @SerializedName("package_name") val packageName: String?,
        @SerializedName("package_price") val packagePrice: String?,
        @SerializedName("start_date") val startDate: String?,
        @SerializedName("end_date") val endDate: String?
    )
}
