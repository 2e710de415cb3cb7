package com.privero.hdwallpaper.network

import android.content.Context
import android.net.ConnectivityManager
import com.privero.hdwallpaper.util.ApiExceptionNoInternet
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails a request at once, with ApiExceptionNoInternet, when the device has no connected network.
 */
class InternetConnectionInterceptor(context: Context) : Interceptor {
    /**
     * Keeps the application context, so the interceptor holds no Activity however long the HTTP
     * client lives.
     */
    private val applicationContext = context.applicationContext

    override fun intercept(chain: Interceptor.Chain): Response {
        val manager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is deprecated but still returns a value; when no network is active it
        // is null, and the != true test counts that as offline too.
        @Suppress("DEPRECATION")
        if (manager.activeNetworkInfo?.isConnected != true) {
            throw ApiExceptionNoInternet("No internet connection")
        }
        // Only reached when connected; the throw above stops the request before it is sent.
        return chain.proceed(chain.request())
    }
}
