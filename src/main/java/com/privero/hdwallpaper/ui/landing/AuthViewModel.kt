/*
 * Runs each authentication, profile, settings, advertisement and wallpaper request through
 * AuthRepository and publishes the outcome in a LiveData field dedicated to that request. Every
 * public method follows the same path: it launches a coroutine in viewModelScope, posts
 * Resource.Loading, builds a request body if one is needed, suspends on the repository call, then
 * posts Resource.Success with the response or Resource.Error. ApiException errors keep their
 * errorData, while ApiExceptionNoInternet and any other Exception pass only their message. Because
 * viewModelScope runs on the main dispatcher, setting LiveData.value directly is allowed, and
 * pending calls are cancelled when the ViewModel is cleared.
 */
package com.privero.hdwallpaper.ui.landing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privero.hdwallpaper.data.repository.AuthRepository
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
import com.privero.hdwallpaper.util.ApiException
import com.privero.hdwallpaper.util.ApiExceptionNoInternet
import com.privero.xflix.network.Resource
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * The repository is the only collaborator. Callers observe the public fields below rather than
 * using return values, although each method also returns the launched Job.
 */
class AuthViewModel(
    private val repository: AuthRepository
) : ViewModel() {

    /**
     * Each field holds no value until its method first runs. If a method is called again before
     * the previous call finishes, both coroutines write to the same field, so observers see the
     * states of whichever call finishes last.
     */
    val loginResponse: MutableLiveData<Resource<ResponseLogin>> = MutableLiveData()
    val logoutResponse: MutableLiveData<Resource<ResponseSuccess>> = MutableLiveData()
    val registerResponse: MutableLiveData<Resource<ResponseSuccess>> = MutableLiveData()
    val forgotResponse: MutableLiveData<Resource<ResponseForgotPassword>> = MutableLiveData()
    val userVerifyResponse: MutableLiveData<Resource<ResponseSuccess>> = MutableLiveData()
    val changePasswordResponse: MutableLiveData<Resource<ResponseSuccess>> = MutableLiveData()
    val updatePasswordResponse: MutableLiveData<Resource<ResponseSuccess>> = MutableLiveData()
    val profileResponse: MutableLiveData<Resource<ResponseProfile>> = MutableLiveData()
    val profileUpdateResponse: MutableLiveData<Resource<ResponseSuccess>> = MutableLiveData()
    val profileImageUploadResponse: MutableLiveData<Resource<ResponseFileUpload>> = MutableLiveData()
    val settingResponse: MutableLiveData<Resource<ResponseSetting>> = MutableLiveData()
    val advertisementResponse: MutableLiveData<Resource<ResponseAds>> = MutableLiveData()
    val showWallpaperResponse: MutableLiveData<Resource<ResponseShowWallpaper>> = MutableLiveData()


    /**
     * Callers should observe loginResponse before calling this. Loading is posted without
     * suspending, so it is visible as soon as the coroutine starts.
     */
    fun login(email: String, password: String) = viewModelScope.launch {
        try {
            loginResponse.value = Resource.Loading()
            // RequestLogin is built positionally with password first and email second, so this
            // order must match its constructor parameters.
            val requestLogin = RequestLogin(
                password, email
            )
            val response = repository.login(requestLogin)
            loginResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            // errorData is forwarded untouched so observers get whatever structured error body the
            // repository attached, not just the message.
            loginResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            // This branch posts the same Resource.Error shape as the generic branch below. The
            // only difference is where the message comes from.
            loginResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            loginResponse.value = Resource.Error(ex.message)
        }
    }

    /**
     * logout takes no arguments, so whatever session the repository holds decides which account is
     * logged out.
     */
    fun logout() = viewModelScope.launch {
        try {
            logoutResponse.value = Resource.Loading()
            val response = repository.logout()
            logoutResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            logoutResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            logoutResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            logoutResponse.value = Resource.Error(ex.message)
        }
    }

    /**
     * The caller builds the RequestRegister, so this method does not validate any of its fields.
     */
    fun register(requestRegister: RequestRegister) = viewModelScope.launch {
        try {
            registerResponse.value = Resource.Loading()
            val response = repository.register(requestRegister)
            registerResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            registerResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            registerResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            registerResponse.value = Resource.Error(ex.message)
        }
    }

    fun forgot(email: String) = viewModelScope.launch {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("email", email)
            forgotResponse.value = Resource.Loading()
            val response = repository.forgotPassword(jsonObject)
            forgotResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            forgotResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            forgotResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            forgotResponse.value = Resource.Error(ex.message)
        }
    }

    fun userVerify(email: String, verificationCode: String) = viewModelScope.launch {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("email", email)
            jsonObject.addProperty("verification_code", verificationCode)
            userVerifyResponse.value = Resource.Loading()
            val response = repository.userVerify(jsonObject)
            userVerifyResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            userVerifyResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            userVerifyResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            userVerifyResponse.value = Resource.Error(ex.message)
        }
    }

    fun changePassword(email: String, password: String, passwordConfirm: String) = viewModelScope.launch {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("email", email)
            jsonObject.addProperty("password", password)
            jsonObject.addProperty("password_confirmation", passwordConfirm)
            changePasswordResponse.value = Resource.Loading()
            val response = repository.changePassword(jsonObject)
            changePasswordResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            changePasswordResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            changePasswordResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            changePasswordResponse.value = Resource.Error(ex.message)
        }
    }

    /**
     * The user is identified by the repository's session, not by email. The body carries
     * old_password, password and password_confirmation, and none of them is compared here.
     */
    fun updatePassword(oldPassword: String, password: String, passwordConfirm: String) = viewModelScope.launch {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("old_password", oldPassword)
            jsonObject.addProperty("password", password)
            jsonObject.addProperty("password_confirmation", passwordConfirm)
            updatePasswordResponse.value = Resource.Loading()
            val response = repository.updatePassword(jsonObject)
            updatePasswordResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            updatePasswordResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            updatePasswordResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            updatePasswordResponse.value = Resource.Error(ex.message)
        }
    }

    /**
     * Fetches the current profile with no arguments, so the result depends on the repository's
     * session state.
     */
    fun profile() = viewModelScope.launch {
        try {
            profileResponse.value = Resource.Loading()
            val response = repository.profile()
            profileResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            profileResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            profileResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            profileResponse.value = Resource.Error(ex.message)
        }
    }

    /**
     * The caller's JsonObject is forwarded as-is, so its keys must already match what the
     * repository's update endpoint expects.
     */
    fun profileUpdate(jsonObject: JsonObject) = viewModelScope.launch {
        try {
            profileUpdateResponse.value = Resource.Loading()
            val response = repository.updateProfile(jsonObject)
            profileUpdateResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            profileUpdateResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            profileUpdateResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            profileUpdateResponse.value = Resource.Error(ex.message)
        }
    }

    /**
     * The multipart part must already be built, with its form name and media type, before this
     * call. This method only relays it and reports the upload result.
     */
    fun profileImageUpload(file: MultipartBody.Part) = viewModelScope.launch {
        try {
            profileImageUploadResponse.value = Resource.Loading()
            val response = repository.profileImageUploader(file)
            profileImageUploadResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            profileImageUploadResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            profileImageUploadResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            profileImageUploadResponse.value = Resource.Error(ex.message)
        }
    }

    /**
     * Loads app settings into settingResponse. Any screen observing that field receives the same
     * shared state.
     */
    fun setting() = viewModelScope.launch {
        try {
            settingResponse.value = Resource.Loading()
            val response = repository.setting()
            settingResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            settingResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            settingResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            settingResponse.value = Resource.Error(ex.message)
        }
    }

    /**
     * Loads the advertisement data. On failure, observers get Resource.Error rather than an empty
     * response.
     */
    fun advertisement() = viewModelScope.launch {
        try {
            advertisementResponse.value = Resource.Loading()
            val response = repository.advertisement()
            advertisementResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            advertisementResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            advertisementResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            advertisementResponse.value = Resource.Error(ex.message)
        }
    }

    /**
     * isGif chooses the repository endpoint, but both results go to the single
     * showWallpaperResponse field. For example, ("42", true) calls showGif("42") and ("42", false)
     * calls showWallpaper("42"). Both must return a value compatible with ResponseShowWallpaper.
     */
    fun showWallpaper(id:String, isGif: Boolean) = viewModelScope.launch {
        try {
            showWallpaperResponse.value = Resource.Loading()
            // The branch is evaluated once, inside the try, so a failure from either endpoint goes
            // through the same catch blocks.
            val response =  if (isGif) repository.showGif(id) else repository.showWallpaper(id)
            showWallpaperResponse.value = Resource.Success(response)
        } catch (e: ApiException) {
            showWallpaperResponse.value = Resource.Error(e.message, e.errorData)
        } catch (e: ApiExceptionNoInternet) {
            showWallpaperResponse.value = Resource.Error(e.message)
        } catch (ex: Exception) {
            // This generic branch also receives any other Exception subtype thrown by either
            // repository call, posting only its message, which may be null.
            showWallpaperResponse.value = Resource.Error(ex.message)
        }
    }
}
