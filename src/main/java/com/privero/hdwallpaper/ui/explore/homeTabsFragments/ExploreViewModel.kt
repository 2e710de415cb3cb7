/*
 * Turns the explore screen's server calls into observable state that fragments can watch. Each
 * request function calls one ExploreRepository function and writes the outcome into its own field,
 * so callers observe that field rather than the function's return value. The fields are the only
 * state the calls share. If the same request runs twice at once, both runs write the same field,
 * and whichever finishes last sets the final value. Failures never propagate to the caller; each
 * is stored as Resource.Error. A separate helper reports the device's first non-loopback IPv4
 * address.
 */
package com.privero.hdwallpaper.ui.explore.homeTabsFragments

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseCategory
import com.privero.hdwallpaper.data.response.ResponseFavorite
import com.privero.hdwallpaper.data.response.ResponseMySubscription
import com.privero.hdwallpaper.data.response.ResponseNotification
import com.privero.hdwallpaper.data.response.ResponsePackage
import com.privero.hdwallpaper.data.response.ResponsePaymentGateway
import com.privero.hdwallpaper.data.response.ResponseStrip
import com.privero.hdwallpaper.data.response.ResponseSuccess
import com.privero.hdwallpaper.data.response.ResponseWallpaper
import com.privero.hdwallpaper.util.ApiException
import com.privero.hdwallpaper.util.ApiExceptionNoInternet
import com.privero.xflix.network.Resource
import com.google.gson.JsonObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

/**
 * Holds one LiveData per repository call. Each public function launches a coroutine in
 * viewModelScope and moves its own LiveData through Loading, then Success or Error. Most return
 * the launched Job, so a caller can cancel or join a single request; wallpaper and the members that
 * hand on to the extension files (addFavorite, viewStore, subscribePackage, stripPayment) do not.
 */
class ExploreViewModel(internal val repository: ExploreRepository) : ViewModel() {

    /**
     * The fields are public MutableLiveData, so code outside this class can also set them. Each
     * one holds null until its request first runs.
     */
    val categoryResponse = MutableLiveData<Resource<ResponseCategory>>()
    /**
     * Several feeds share the ResponseWallpaper type: wallpaper, gif, most viewed, latest and
     * more. An observer therefore tells them apart only by which field it watches.
     */
    val wallpaperResponse = MutableLiveData<Resource<ResponseWallpaper>>()
    val gifResponse = MutableLiveData<Resource<ResponseWallpaper>>()
    val mostViewWallpaperResponse = MutableLiveData<Resource<ResponseWallpaper>>()
    val moreResponse = MutableLiveData<Resource<ResponseWallpaper>>()
    val mostViewGifResponse = MutableLiveData<Resource<ResponseWallpaper>>()
    val latestWallpaperResponse = MutableLiveData<Resource<ResponseWallpaper>>()
    val latestGifResponse = MutableLiveData<Resource<ResponseWallpaper>>()
    val favoriteResponse = MutableLiveData<Resource<ResponseFavorite>>()
    val addFavoriteResponse = MutableLiveData<Resource<ResponseSuccess>>()
    val notificationResponse = MutableLiveData<Resource<ResponseNotification>>()
    val viewStoreResponse = MutableLiveData<Resource<ResponseSuccess>>()
    val packagesResponse = MutableLiveData<Resource<ResponsePackage>>()
    val subscribePackageResponse = MutableLiveData<Resource<ResponseSuccess>>()
    val stripResponse = MutableLiveData<Resource<ResponseStrip>>()
    val paymentGatewayResponse = MutableLiveData<Resource<ResponsePaymentGateway>>()
    val mySubscriptionResponse = MutableLiveData<Resource<ResponseMySubscription>>()

    /**
     * Plain value assignment works here without postValue because viewModelScope runs on
     * Dispatchers.Main.immediate.
     */
    fun category() = viewModelScope.launch {
        try {
            categoryResponse.value = Resource.Loading()
            // If this suspend call throws, the Success line is skipped, so the field goes straight
            // from Loading to Error.
            val response = repository.category()
            categoryResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            categoryResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            categoryResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            categoryResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * This has a block body, so it returns Unit rather than a Job. Its default id selects the main
     * feed.
     */
    fun wallpaper(id: String = "main") {
        viewModelScope.launch {
            try {
                // The body is built before the branch but is sent only for a non-main id. For
                // example, wallpaper("12") sends {"category_id":"12"} to wallpaperById, while
                // wallpaper() calls repository.wallpaper() with no body.
                val jsonObject = JsonObject()
                jsonObject.addProperty("category_id", id)
                wallpaperResponse.value = Resource.Loading()
                // The comparison is exact and case-sensitive, so "Main" or "" goes to
                // wallpaperById.
                if (id == "main") {
                    val wallpaperResponses = repository.wallpaper()
                    wallpaperResponse.value = Resource.Success(wallpaperResponses)
                } else {
                    val wallpaperResponses = repository.wallpaperById(jsonObject)
                    wallpaperResponse.value = Resource.Success(wallpaperResponses)
                }
            } catch (e: ApiException) {
                wallpaperResponse.value = Resource.Error(e.message, e.errorData)
            } catch (e: ApiExceptionNoInternet) {
                wallpaperResponse.value = Resource.Error(e.message)
            } catch (e: Exception) {
                wallpaperResponse.value = Resource.Error(e.message)
            }
        }
    }

    /**
     * Follows the same Loading, Success or Error steps as category, writing to gifResponse.
     */
    fun gif() = viewModelScope.launch {
        try {
            gifResponse.value = Resource.Loading()
            val response = repository.gif()
            gifResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            gifResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            gifResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            gifResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * Follows the same steps, writing to mostViewWallpaperResponse.
     */
    fun mostViewWallpaper() = viewModelScope.launch {
        try {
            mostViewWallpaperResponse.value = Resource.Loading()
            val response = repository.mostViewWallpaper()
            mostViewWallpaperResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            mostViewWallpaperResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            mostViewWallpaperResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            mostViewWallpaperResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * Follows the same steps, writing to mostViewGifResponse.
     */
    fun mostViewGif() = viewModelScope.launch {
        try {
            mostViewGifResponse.value = Resource.Loading()
            val response = repository.mostViewGif()
            mostViewGifResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            mostViewGifResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            mostViewGifResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            mostViewGifResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * Follows the same steps, writing to latestWallpaperResponse.
     */
    fun latestWallpaper() = viewModelScope.launch {
        try {
            latestWallpaperResponse.value = Resource.Loading()
            val response = repository.latestWallpaper()
            latestWallpaperResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            latestWallpaperResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            latestWallpaperResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            latestWallpaperResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * Follows the same steps, writing to latestGifResponse.
     */
    fun latestGif() = viewModelScope.launch {
        try {
            latestGifResponse.value = Resource.Loading()
            val response = repository.latestGif()
            latestGifResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            latestGifResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            latestGifResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            latestGifResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * Follows the same steps, writing to favoriteResponse.
     */
    fun favorite() = viewModelScope.launch {
        try {
            favoriteResponse.value = Resource.Loading()
            val response = repository.favorite()
            favoriteResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            favoriteResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            favoriteResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            favoriteResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * This passes the arguments on reordered as (isFavorite, isGif, id). The other overload takes
     * (Boolean, Boolean, String) while this one takes (String, Boolean, Boolean), so the call
     * resolves to it instead of recursing. Because isGif defaults to false, callers can pass just
     * id and isFavorite by name.
     */
    fun addFavorite(id: String, isGif: Boolean = false, isFavorite: Boolean) =
        addFavorite(isFavorite, isGif, id)

    /**
     * Follows the same steps, writing to notificationResponse.
     */
    fun notification() = viewModelScope.launch {
        try {
            notificationResponse.value = Resource.Loading()
            val response = repository.notification()
            notificationResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            notificationResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            notificationResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            notificationResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * This passes the arguments on reordered as (isGif, id, userId), whose types (Boolean, String,
     * String?) differ from this signature, so the call does not recurse. userId may be left out
     * and then goes on as null.
     */
    fun viewStore(userId: String? = null, id: String, isGif: Boolean) = viewStore(isGif, id, userId)

    /**
     * The address is computed fresh on every read, which enumerates the interfaces again each
     * time. A SocketException from that enumeration reaches whoever reads the property.
     */
    internal val ipv4HostAddress: String
        get() = getIpv4HostAddress()

    @Throws(SocketException::class)
    private fun getIpv4HostAddress(): String {
        // NetworkInterface.getNetworkInterfaces returns null when no interfaces are found. The
        // safe calls then skip the scan and fall through to the empty string.
        val networkInterfaces = NetworkInterface.getNetworkInterfaces()
        // map is used here only to walk the interfaces, and its result is discarded. Because map,
        // find and let are inline, the return inside let exits getIpv4HostAddress itself, so the
        // scan stops at the first match in enumeration order.
        networkInterfaces?.toList()?.map { networkInterface ->
            // Returns the first non-loopback IPv4 address found on any interface.
            networkInterface.inetAddresses?.toList()?.find {
                !it.isLoopbackAddress && it is Inet4Address
            }?.let { return it.hostAddress }
        }
        // An empty string means no interface had a non-loopback IPv4 address.
        return ""
    }
    
    /**
     * Follows the same steps, writing to packagesResponse.
     */
    fun packages() = viewModelScope.launch {
        try {
            packagesResponse.value = Resource.Loading()
            val response = repository.packages()
            packagesResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            packagesResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            packagesResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            packagesResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * Follows the same steps, writing to paymentGatewayResponse.
     */
    fun paymentGateway() = viewModelScope.launch {
        try {
            paymentGatewayResponse.value = Resource.Loading()
            val response = repository.paymentGateway()
            paymentGatewayResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            paymentGatewayResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            paymentGatewayResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            paymentGatewayResponse.value = Resource.Error(e.message)
        }
    }

    /**
     * Follows the same steps, writing to mySubscriptionResponse.
     */
    fun mySubscription() = viewModelScope.launch {
        try {
            mySubscriptionResponse.value = Resource.Loading()
            val response = repository.mySubscription()
            mySubscriptionResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            mySubscriptionResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            mySubscriptionResponse.value = Resource.Error(e.message)
        } catch (e: java.lang.Exception) {
            mySubscriptionResponse.value = Resource.Error(e.message)
        }
    }

}
