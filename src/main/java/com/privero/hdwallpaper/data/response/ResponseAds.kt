/*
 * Gson model of the advertisement reply. Each AdsData entry groups the ids, images and links for
 * banner, interstitial, native and startup ads, plus the two counters interesticialClick and
 * nativePerImage.
 */
package com.privero.hdwallpaper.data.response

import com.google.gson.annotations.SerializedName

/**
 * Every advertisement set; the splash keeps the first one whose status is "on".
 */
data class ResponseAds(
    @SerializedName("data") val data: List<AdsData>?,
    @SerializedName("status") val status: String?
) {
    /**
     * Every field is nullable, so a key missing from the JSON leaves null. The SerializedName
     * strings, odd spellings included, are the JSON keys and must stay as written; renaming the
     * Kotlin properties does not change parsing.
     */
    data class AdsData(
        @SerializedName("status") val status: String?,
        @SerializedName("ad_type") val adType: String?,
        @SerializedName("banner_id") val bannerId: String?,
        @SerializedName("banner_link") val bannerLink: String?,
        @SerializedName("banner_image") val bannerImage: String?,
        @SerializedName("interesticial_id") val interesticialId: String?,
        @SerializedName("interesticial_image") val interesticialImage: String?,
        @SerializedName("interesticial_link") val interesticialLink: String?,
        @SerializedName("interesticial_click") val interesticialClick: Int?,
        @SerializedName("native_id") val nativeId: String?,
        @SerializedName("native_link") val nativeLink: String?,
        @SerializedName("native_image") val nativeImage: String?,
        @SerializedName("native_per_image") val nativePerImage: Int?,
        @SerializedName("startup_id") val startupId: String?
    )
}
