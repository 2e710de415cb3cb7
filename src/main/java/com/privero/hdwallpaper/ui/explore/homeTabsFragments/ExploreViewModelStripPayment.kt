/*
 * Asks the repository to process a payment of the given amount and shows the request state in
 * stripResponse: first Loading, then Success with the reply or Error.
 */
package com.privero.hdwallpaper.ui.explore.homeTabsFragments

import androidx.lifecycle.viewModelScope
import com.privero.hdwallpaper.util.ApiException
import com.privero.hdwallpaper.util.ApiExceptionNoInternet
import com.privero.xflix.network.Resource
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

fun ExploreViewModel.stripPayment(amount: String) {
    viewModelScope.launch {
        try {
            val json = JsonObject()
            // The amount is sent as the string it was given; nothing here parses or checks it.
            json.addProperty("amount", amount)
            stripResponse.value = Resource.Loading()
            val response= repository.stripPayment(json)
            stripResponse.value = Resource.Success(response)

        } catch (e: ApiException) {
            stripResponse.value = Resource.Error(e.message, e.errorData)
        } catch (internet: ApiExceptionNoInternet) {
            stripResponse.value = Resource.Error(internet.message)
        } catch (e: Exception) {
            stripResponse.value = Resource.Error(e.message)
        }
    }
}
