/*
 * Keeps app-wide settings in one private SharedPreferences file, opened once by init, with each
 * other method reading or writing one fixed key in it. init must run before any other call,
 * because every method dereferences mSharedPref with !! and throws NullPointerException while it
 * is still null. Setters open an editor, put one value and call apply, so reads see the new value
 * at once while the disk write happens in the background. Several getters read keys that have no
 * setter here; they return null or 0 until write or writeInt stores a value under the same key
 * string.
 */
package com.privero.hdwallpaper.util

import android.content.Context
import android.content.SharedPreferences
import com.privero.hdwallpaper.data.response.ResponseMySubscription

object mSharePrefarence {
    /**
     * Null until init runs; every method reads and writes through this one instance.
     */
    private var mSharedPref: SharedPreferences? = null
    private const val NAME = "com.tmgroup.mess"

    fun init(context: Context) {
        // Later init calls keep the first instance, so a different context passed afterwards is
        // ignored.
        if (mSharedPref == null)
            mSharedPref =
                context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns defValue when nothing is stored under key.
     */
    fun read(key: String?, defValue: String?): String? {
        return mSharedPref!!.getString(key, defValue)
    }

    fun write(key: String?, value: String?) {
        val prefsEditor: SharedPreferences.Editor = mSharedPref!!.edit()
        prefsEditor.putString(key, value)
        prefsEditor.apply()
    }

    fun writeInt(key: String?, value: Int) {
        val prefsEditor: SharedPreferences.Editor = mSharedPref!!.edit()
        prefsEditor.putInt(key, value)
        prefsEditor.apply()
    }

    fun saveToken(token: String) {
        val prefsEditor: SharedPreferences.Editor = mSharedPref!!.edit()
        prefsEditor.putString("token_key", token)
        prefsEditor.apply()
    }

    /**
     * Returns null until saveToken has run.
     */
    fun getToken() = mSharedPref!!.getString("token_key", null)

    fun getUserId() = mSharedPref!!.getString("user_id", null)


    fun saveIsLogin(isLogin: Boolean) {
        val key = "is_login_key"
        val prefsEditor: SharedPreferences.Editor = mSharedPref!!.edit()
        prefsEditor.putBoolean(key, isLogin)
        prefsEditor.apply()
    }

    /**
     * Defaults to false, so the user counts as logged out until saveIsLogin(true).
     */
    fun isLogin() = mSharedPref!!.getBoolean("is_login_key", false)

    fun adType() = mSharedPref!!.getString("add_type", null)

    fun bannerId() = mSharedPref!!.getString("banner_id", null)

    fun bannerLink() = mSharedPref!!.getString("banner_link", null)

    fun bannerImage() = mSharedPref!!.getString("banner_image", null)

    fun imageUrl() = mSharedPref!!.getString("image_url", null)

    fun interstitialId() = mSharedPref!!.getString("interstitial_id", null)

    fun interstitialImage() = mSharedPref!!.getString("interstitial_image", null)
    fun interstitialLink() = mSharedPref!!.getString("interstitial_link", null)

    /**
     * Defaults to 0 when no value has been stored.
     */
    fun interstitialClick() = mSharedPref!!.getInt("interstitial_click", 0)

    fun nativeId() = mSharedPref!!.getString("native_id", null)

    fun nativeLink() = mSharedPref!!.getString("native_link", null)

    fun nativeImage() = mSharedPref!!.getString("native_image", null)

    fun nativePerImage() = mSharedPref!!.getInt("native_per_image", 0)

    fun startAppId() = mSharedPref!!.getString("start_app_id", null)

    /**
     * Adds one to the stored counter, or resets it when makeZero is true; for example a stored 4
     * becomes 5, while clickCount(true) stores 0.
     */
    fun clickCount(makeZero: Boolean = false) {
        val previewsValue = getClickCount()
        val key = "click_count"
        val prefsEditor: SharedPreferences.Editor = mSharedPref!!.edit()
        // Because apply updates memory immediately, the next getClickCount sees this value even
        // before it reaches disk.
        prefsEditor.putInt(key, if (makeZero) 0 else previewsValue + 1)
        prefsEditor.apply()
    }

    fun getClickCount() = mSharedPref!!.getInt("click_count", 0)

    fun saveOneSignalId(id: String) {
        val key = "one_signal"
        val prefsEditor: SharedPreferences.Editor = mSharedPref!!.edit()
        prefsEditor.putString(key, id)
        prefsEditor.apply()
    }

    fun getOneSignalId() = mSharedPref!!.getString("one_signal", null)

    fun setNotification(isEnable: Boolean) {
        val key = "notification"
        val prefsEditor: SharedPreferences.Editor = mSharedPref!!.edit()
        prefsEditor.putBoolean(key, isEnable)
        prefsEditor.apply()
    }

    /**
     * Defaults to true, unlike the other flags, so notifications count as enabled until
     * setNotification(false).
     */
    fun getNotification() = mSharedPref!!.getBoolean("notification", true)

    fun setIsPremium(isPremium: Boolean) {
        val key = "is_premium"
        val prefsEditor: SharedPreferences.Editor = mSharedPref!!.edit()
        prefsEditor.putBoolean(key, isPremium)
        prefsEditor.apply()
    }
    fun isPremium() = mSharedPref!!.getBoolean("is_premium", false)

    /**
     * Serializes the whole object to JSON with Gson and stores it as one string.
     */
    fun saveMySubscription(packageData: ResponseMySubscription.Data) {
        val key = "subscription_data"
        val prefsEditor: SharedPreferences.Editor = mSharedPref!!.edit()
        val gson = com.google.gson.Gson()
        val json = gson.toJson(packageData) // Convert the object to a JSON string
        prefsEditor.putString(key, json) // Store the JSON string in SharedPreferences
        prefsEditor.apply()
    }

    /**
     * Returns null when nothing has been saved; otherwise Gson rebuilds a new object from the
     * stored JSON.
     */
    fun getMySubscription(): ResponseMySubscription.Data? {
        val gson = com.google.gson.Gson()
        val json = mSharedPref!!.getString("subscription_data", null)

        return if (json != null) {
            // An anonymous TypeToken subclass captures the generic type that Gson needs.
            val type = object : com.google.gson.reflect.TypeToken<ResponseMySubscription.Data>() {}.type
            gson.fromJson<ResponseMySubscription.Data>(json, type) // Convert the JSON string back to the object
        } else {
            null // Return null if no data is found in SharedPreferences
        }
    }


}
