/*
 * Subscribes a user to a package with a chosen payment method through the repository and shows the
 * request's progress in subscribePackageResponse. The body is a JSON object with three string
 * fields. The state goes to Loading, then to Success if the repository call returns or Error if it
 * throws.
 */
package com.privero.hdwallpaper.ui.explore.homeTabsFragments

import androidx.lifecycle.viewModelScope
import com.privero.hdwallpaper.util.ApiException
import com.privero.hdwallpaper.util.ApiExceptionNoInternet
import com.privero.xflix.network.Resource
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

fun ExploreViewModel.subscribePackage(userId: String, packageId: String, paymentMethod: String) {
    viewModelScope.launch {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("user_id", userId)
            jsonObject.addProperty("package_id", packageId)
            jsonObject.addProperty("payment_method", paymentMethod)

            // Loading is set only after the body is built, just before the suspending call.
            subscribePackageResponse.value = Resource.Loading()
            val response = repository.subscribePackage( jsonObject)
            subscribePackageResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            subscribePackageResponse.value = Resource.Error(e.message, e.errorData)
        } catch (internet: ApiExceptionNoInternet) {
            subscribePackageResponse.value = Resource.Error(internet.message)
        } catch (e: Exception) {
            subscribePackageResponse.value = Resource.Error(e.message)
        }
    }

}
