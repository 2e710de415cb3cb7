/*
 * Gson reads four JSON strings into non-nullable properties, but Gson skips Kotlin's null checks,
 * so a missing key still leaves null.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponseStrip(
    @SerializedName("customer")
    val customer: String,
    @SerializedName("ephemeralKey")
    val ephemeralKey: String,
    @SerializedName("paymentIntent")
    val paymentIntent: String,
    @SerializedName("publishableKey")
    val publishableKey: String
)
