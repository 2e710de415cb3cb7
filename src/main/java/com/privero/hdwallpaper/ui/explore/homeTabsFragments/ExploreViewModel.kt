package com.privero.hdwallpaper.ui.explore.homeTabsFragments

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseWallpaper
import com.privero.hdwallpaper.util.ApiException
import com.privero.hdwallpaper.util.ApiExceptionNoInternet
import com.privero.xflix.network.Resource
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

class ExploreViewModel(private val repository: ExploreRepository) : ViewModel() {

    val wallpaperResponse = MutableLiveData<Resource<ResponseWallpaper>>()

    fun wallpaper(id: String) {
        viewModelScope.launch {
            try {
                val jsonObject = JsonObject()
                jsonObject.addProperty("category_id", id)
                // Setting value directly works because viewModelScope runs on the main thread;
                // observers see Loading before the result.
                wallpaperResponse.value = Resource.Loading()
                // The id "main" asks for the full list with no category filter; any other id is
                // sent as category_id.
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
}
