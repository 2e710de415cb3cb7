/*
 * Runs each account, password, profile, settings, ad and wallpaper request through the inherited
 * apiRequest, building a new Api(context) inside every call. The auth token is read from
 * mSharePrefarence once, at construction, and kept in a field. Calls that need authorisation pass
 * that cached value. A token saved after this repository is created is not seen by that instance;
 * a new instance reads it.
 */
package com.privero.hdwallpaper.data.repository

import android.content.Context
import com.privero.hdwallpaper.data.request.RequestLogin
import com.privero.hdwallpaper.data.request.RequestRegister
import com.privero.hdwallpaper.data.response.ResponseAds
import com.privero.hdwallpaper.data.response.ResponseFileUpload
import com.privero.hdwallpaper.data.response.ResponseForgotPassword
import com.privero.hdwallpaper.data.response.ResponseLogin
import com.privero.hdwallpaper.data.response.ResponseProfile
import com.privero.hdwallpaper.data.response.ResponseSetting
import com.privero.hdwallpaper.data.response.ResponseShowWallpaper
import com.privero.hdwallpaper.data.response.ResponseSuccess
import com.privero.hdwallpaper.network.Api
import com.privero.hdwallpaper.network.SafeApiCall
import com.privero.hdwallpaper.util.ApiException
import com.privero.hdwallpaper.util.mSharePrefarence
import com.google.gson.JsonObject
import okhttp3.MultipartBody

class AuthRepository(val context: Context) : SafeApiCall() {

    /**
     * Holds the token read at construction; when getToken returns null it falls back to an empty
     * string, which is then sent as is.
     */
    private var token = ""

    init {
        // The preferences are initialised with the context before getToken is read; the init block
        // keeps that order.
        mSharePrefarence.init(context)
        token = mSharePrefarence.getToken() ?: ""
    }

    /**
     * Each method here is declared to throw ApiException, so callers are expected to catch it
     * around the suspend call.
     */
    @Throws(ApiException::class)
    suspend fun register(requestRegister: RequestRegister): ResponseSuccess {
        return apiRequest {
            Api(context).register(requestRegister)
        }
    }

    @Throws(ApiException::class)
    suspend fun login(requestLogin: RequestLogin): ResponseLogin {
        return apiRequest {
            Api(context).login(requestLogin)
        }
    }

    @Throws(ApiException::class)
    suspend fun logout(): ResponseSuccess {
        return apiRequest {
            Api(context).logout(token)
        }
    }

    @Throws(ApiException::class)
    suspend fun forgotPassword(jsonObject: JsonObject): ResponseForgotPassword {
        return apiRequest {
            Api(context).forgotPassword(jsonObject)
        }
    }

    @Throws(ApiException::class)
    suspend fun userVerify(jsonObject: JsonObject): ResponseSuccess {
        return apiRequest {
            Api(context).userVerify(jsonObject)
        }
    }

    @Throws(ApiException::class)
    suspend fun changePassword(jsonObject: JsonObject): ResponseSuccess {
        return apiRequest {
            Api(context).changePassword(jsonObject)
        }
    }

    @Throws(ApiException::class)
    suspend fun updatePassword(jsonObject: JsonObject): ResponseSuccess {
        return apiRequest {
            Api(context).updatePassword(token, jsonObject)
        }
    }

    @Throws(ApiException::class)
    suspend fun profile(): ResponseProfile {
        return apiRequest {
            Api(context).profile(token)
        }
    }

    @Throws(ApiException::class)
    suspend fun updateProfile(jsonObject: JsonObject): ResponseSuccess {
        return apiRequest {
            Api(context).updateProfile(token, jsonObject)
        }
    }

    @Throws(ApiException::class)
    suspend fun profileImageUploader(file: MultipartBody.Part): ResponseFileUpload {
        return apiRequest {
            Api(context).profileImageUploader(token, file)
        }
    }

    @Throws(ApiException::class)
    suspend fun setting(): ResponseSetting {
        return apiRequest {
            Api(context).setting(token)
        }
    }

    @Throws(ApiException::class)
    suspend fun advertisement(): ResponseAds {
        return apiRequest {
            Api(context).advertisement()
        }
    }

    @Throws(ApiException::class)
    suspend fun showWallpaper(id: String): ResponseShowWallpaper {
        return apiRequest {
            Api(context).showWallpaper(token, id)
        }
    }

    /**
     * Sends the same token and id pattern as showWallpaper but calls showGif, and parses into the
     * same ResponseShowWallpaper type.
     */
    @Throws(ApiException::class)
    suspend fun showGif(id: String): ResponseShowWallpaper {
        return apiRequest {
            Api(context).showGif(token, id)
        }
    }

}
