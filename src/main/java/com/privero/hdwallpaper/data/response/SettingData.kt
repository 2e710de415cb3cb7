/*
 * App-wide settings reply, parcelable so the whole object can be put in a Bundle. Every field is
 * nullable. Gson fills the fields from the snake_case keys, so a property can be renamed in Kotlin
 * while its SerializedName string stays as it is.
 */
package com.privero.hdwallpaper.data.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SettingData(
    @SerializedName("system_name") val systemName: String?,
    @SerializedName("app_version") val appVersion: String?,
    @SerializedName("copyright") val copyright: String?,
    @SerializedName("mail_address") val mailAddress: String?,
    @SerializedName("onesignal_id") val onesignalId: String?,
    @SerializedName("update_app") val updateApp: String?,
    @SerializedName("privacy_policy") val privacyPolicy: String?,
    @SerializedName("cookies_policy") val cookiesPolicy: String?,
    @SerializedName("terms_policy") val termsPolicy: String?,
    @SerializedName("facebook") val facebook: String?,
    @SerializedName("instagram") val instagram: String?,
    @SerializedName("twitter") val twitter: String?
) : Parcelable
