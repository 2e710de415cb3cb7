/*
 * Sends a favorite or unfavorite request for a wallpaper or GIF to the repository and reports
 * progress in addFavoriteResponse. The state goes to Loading, then to Success with the reply or
 * Error with the exception's message.
 */
package com.privero.hdwallpaper.ui.explore.homeTabsFragments

import androidx.lifecycle.viewModelScope
import com.privero.hdwallpaper.util.ApiException
import com.privero.hdwallpaper.util.ApiExceptionNoInternet
import com.privero.xflix.network.Resource
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

fun ExploreViewModel.addFavorite(isFavorite: Boolean, isGif:Boolean, id: String) {
    viewModelScope.launch {
        try {


            // The boolean becomes the server's text flag: true gives "checked" and false gives
            // "unchecked".
            val status = if(isFavorite)"checked" else "unchecked"

            val jsonObject = JsonObject()
            if (isGif)
                // Only one id key is sent, and isGif chooses which one.
                jsonObject.addProperty("gif_id", id) else jsonObject.addProperty("wallpaper_id", id)
            jsonObject.addProperty("status", status)
                addFavoriteResponse.value = Resource.Loading()
            val response = repository.addFavorite(jsonObject)
            addFavoriteResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            // Only an API error also passes its errorData; the other two branches keep just the
            // message.
            addFavoriteResponse.value = Resource.Error(e.message, e.errorData)
        } catch (internet: ApiExceptionNoInternet) {
            addFavoriteResponse.value = Resource.Error(internet.message)
        } catch (e: Exception) {
            addFavoriteResponse.value = Resource.Error(e.message)

        }
    }
}
