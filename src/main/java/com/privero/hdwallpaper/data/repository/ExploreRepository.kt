/*
 * Exposes the app's server calls for wallpapers, GIFs, categories, favorites, notifications,
 * packages and payments as suspend functions. Each method builds a fresh Api(context) inside a
 * lambda handed to apiRequest from SafeApiCall, and declares ApiException as its failure. Calls
 * that need the user pass the cached token, and some also pass a JsonObject body from the caller.
 * The init block must stay above the token property, because Kotlin runs initializers in
 * declaration order.
 */
package com.privero.hdwallpaper.data.repository

import android.content.Context
import com.privero.hdwallpaper.data.response.ResponseCategory
import com.privero.hdwallpaper.data.response.ResponseFavorite
import com.privero.hdwallpaper.data.response.ResponseMySubscription
import com.privero.hdwallpaper.data.response.ResponseNotification
import com.privero.hdwallpaper.data.response.ResponsePackage
import com.privero.hdwallpaper.data.response.ResponsePaymentGateway
import com.privero.hdwallpaper.data.response.ResponseStrip
import com.privero.hdwallpaper.data.response.ResponseSuccess
import com.privero.hdwallpaper.data.response.ResponseWallpaper
import com.privero.hdwallpaper.network.Api
import com.privero.hdwallpaper.network.SafeApiCall
import com.privero.hdwallpaper.util.ApiException
import com.privero.hdwallpaper.util.mSharePrefarence
import com.google.gson.JsonObject

class ExploreRepository(val context: Context) : SafeApiCall() {

    /**
     * Runs before the token property's initializer, so preferences are initialized by the time
     * getToken is read.
     */
    init {
        mSharePrefarence.init(context)
    }

    // Read once at construction; later token changes need a new repository
    private var token = mSharePrefarence.getToken() ?: ""

    @Throws(ApiException::class)
    suspend fun viewStore(jsonObject: JsonObject): ResponseSuccess {
        // The request is passed as a lambda, so it runs inside apiRequest rather than here; this
        // call sends no token.
        return apiRequest { Api(context).viewStore(jsonObject) }
    }

    @Throws(ApiException::class)
    suspend fun category(): ResponseCategory {
        return apiRequest { Api(context).category() }
    }

    @Throws(ApiException::class)
    suspend fun wallpaper(): ResponseWallpaper {
        return apiRequest { Api(context).wallpaper(token) }
    }

    @Throws(ApiException::class)
    suspend fun wallpaperById(jsonObject: JsonObject): ResponseWallpaper {
        // The caller builds the JsonObject body; it goes straight to Api along with the cached
        // token.
        return apiRequest { Api(context).wallpaperById(token, jsonObject) }
    }

    @Throws(ApiException::class)
    suspend fun gif(): ResponseWallpaper {
        return apiRequest { Api(context).gif(token) }
    }

    @Throws(ApiException::class)
    suspend fun mostViewWallpaper(): ResponseWallpaper {
        return apiRequest { Api(context).mostViewWallpaper(token) }
    }

    @Throws(ApiException::class)
    suspend fun mostViewGif(): ResponseWallpaper {
        // Sends no token, unlike mostViewWallpaper above; latestGif follows the same pattern
        // against latestWallpaper.
        return apiRequest { Api(context).mostViewGif() }
    }

    @Throws(ApiException::class)
    suspend fun latestWallpaper(): ResponseWallpaper {
        return apiRequest { Api(context).latestWallpaper(token) }
    }

    @Throws(ApiException::class)
    suspend fun latestGif(): ResponseWallpaper {
        return apiRequest { Api(context).latestGif() }
    }

    @Throws(ApiException::class)
    suspend fun favorite(): ResponseFavorite {
        // Reads the favorites for the cached token; addFavorite below sends that same token with
        // the caller's body.
        return apiRequest { Api(context).favorite(token) }
    }

    @Throws(ApiException::class)
    suspend fun addFavorite(jsonObject: JsonObject): ResponseSuccess {
        return apiRequest { Api(context).addFavorite(token, jsonObject) }
    }

    @Throws(ApiException::class)
    suspend fun notification(): ResponseNotification {
        return apiRequest { Api(context).notification() }
    }

    @Throws(ApiException::class)
    suspend fun packages(): ResponsePackage {
        return apiRequest { Api(context).packages() }
    }

    @Throws(ApiException::class)
    suspend fun subscribePackage(jsonObject: JsonObject): ResponseSuccess {
        return apiRequest { Api(context).subscribePackage(token, jsonObject) }
    }

    @Throws(ApiException::class)
    suspend fun stripPayment(jsonObject: JsonObject): ResponseStrip {
        return apiRequest { Api(context).stripPayment(token, jsonObject) }
    }

    @Throws(ApiException::class)
    suspend fun paymentGateway(): ResponsePaymentGateway {
        return apiRequest { Api(context).paymentGateway() }
    }

    @Throws(ApiException::class)
    suspend fun mySubscription(): ResponseMySubscription {
        // Unlike the token, the user id is read from preferences on every call, and a missing id
        // becomes an empty string.
        return apiRequest { Api(context).mySubscription(token, mSharePrefarence.getUserId() ?: "") }
    }
}
