/*
 * Gson maps a JSON reply with a status string and a nested data object holding an id plus PayPal
 * and Stripe key strings. Every field is nullable, so absent keys come back as null.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

data class ResponsePaymentGateway(
    @SerializedName("data") val data: Data?,
    @SerializedName("status") val status: String?
) {
    data class Data(
        @SerializedName("id") val id: Int?,
        @SerializedName("paypal_client_id") val paypalClientId: String?,
        @SerializedName("paypal_secret") val paypalSecret: String?,
        @SerializedName("stripe_publishable_key") val stripePublishableKey: String?,
        @SerializedName("stripe_secret_key") val stripeSecretKey: String?
    )
}
