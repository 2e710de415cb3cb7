/*
 * Premium packages. BecomePremiumFragment sends price unchanged to stripPayment, using "0" when it
 * is null, and sends id to subscribePackage once payment completes.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

/**
 * price is in dollars and validity in days.
 */
data class ResponsePackage(
    @SerializedName("data") val data: List<Data>?,
    @SerializedName("status") val status: String?
) {
    data class Data(
        @SerializedName("id") val id: Int?,
        @SerializedName("title") val title: String?,
        @SerializedName("price") val price: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("validity") val validity: Int?
    )
}
