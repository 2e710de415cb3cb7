/*
 * Records a view of a wallpaper or GIF by sending its id, the optional user id and the view
 * model's ipv4HostAddress to the repository. viewStoreResponse shows Loading, then Success or
 * Error, and an ApiException also passes its errorData.
 */
package com.privero.hdwallpaper.ui.explore.homeTabsFragments

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.privero.hdwallpaper.util.ApiException
import com.privero.hdwallpaper.util.ApiExceptionNoInternet
import com.privero.xflix.network.Resource
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

fun ExploreViewModel.viewStore(isGif: Boolean, id: String,userId:String?){
    viewModelScope.launch {
        try {
            val jsonObject = JsonObject()
            if (isGif)
            jsonObject.addProperty("gif_id", id)
            else
            jsonObject.addProperty("wallpaper_id", id)

            // With a null userId the body has no user_id key, so the request carries only the item
            // id and the IP address.
            if (userId!==null)
                jsonObject.addProperty("user_id", userId)
            jsonObject.addProperty("ip_address",ipv4HostAddress)

            Log.d("IP_ADDRESS", "viewStore: "+ ipv4HostAddress )

            viewStoreResponse.value = Resource.Loading()
            val response = repository.viewStore( jsonObject)
            viewStoreResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            viewStoreResponse.value = Resource.Error(e.message, e.errorData)
        } catch (internet: ApiExceptionNoInternet) {
            viewStoreResponse.value = Resource.Error(internet.message)
        } catch (e: Exception) {
            viewStoreResponse.value = Resource.Error(e.message)
        }
    }

}
