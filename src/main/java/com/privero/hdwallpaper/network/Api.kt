/*
 * Declares the Retrofit service for the wallpaper backend and builds it. Each suspend method maps
 * to one relative endpoint. Authenticated methods take the token as the Authorization header
 * value, and free-form payloads travel as Gson JsonObject bodies. Every method returns a Retrofit
 * Response rather than the bare body, which fits the suspend lambda that SafeApiCall.apiRequest
 * takes to unwrap results. The companion invoke sets up OkHttp with interceptors that run in the
 * order they are added. It points Retrofit at the base URL, or at an override from a system
 * property.
 */
package com.privero.hdwallpaper.network

import android.content.Context
import android.content.pm.ApplicationInfo
import com.privero.hdwallpaper.data.request.RequestLogin
import com.privero.hdwallpaper.data.request.RequestRegister
import com.privero.hdwallpaper.data.response.ResponseAds
import com.privero.hdwallpaper.data.response.ResponseCategory
import com.privero.hdwallpaper.data.response.ResponseFavorite
import com.privero.hdwallpaper.data.response.ResponseFileUpload
import com.privero.hdwallpaper.data.response.ResponseForgotPassword
import com.privero.hdwallpaper.data.response.ResponseLogin
import com.privero.hdwallpaper.data.response.ResponseMySubscription
import com.privero.hdwallpaper.data.response.ResponseNotification
import com.privero.hdwallpaper.data.response.ResponsePackage
import com.privero.hdwallpaper.data.response.ResponsePaymentGateway
import com.privero.hdwallpaper.data.response.ResponseProfile
import com.privero.hdwallpaper.data.response.ResponseSetting
import com.privero.hdwallpaper.data.response.ResponseShowWallpaper
import com.privero.hdwallpaper.data.response.ResponseStrip
import com.privero.hdwallpaper.data.response.ResponseSuccess
import com.privero.hdwallpaper.data.response.ResponseWallpaper
import com.google.gson.JsonObject
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/**
 * Paths have no leading slash, so Retrofit resolves them beneath the base URL. For example,
 * auth/login is appended after the base URL's api/v1/ segment, whereas /auth/login would replace
 * the base URL's whole path.
 */
interface Api {

    @POST("auth/register")
    suspend fun register(
        @Body requestRegister: RequestRegister
    ): Response<ResponseSuccess>

    @POST("auth/login")
    suspend fun login(
        @Body requestLogin: RequestLogin
    ): Response<ResponseLogin>

    @POST("auth/forgot-password")
    suspend fun forgotPassword(
        @Body jsonObject: JsonObject
    ): Response<ResponseForgotPassword>

    @POST("auth/user-verify")
    suspend fun userVerify(
        @Body jsonObject: JsonObject
    ): Response<ResponseSuccess>

    /**
     * The token is sent exactly as passed, and nothing here adds a scheme prefix, so callers must
     * supply the full header value.
     */
    @POST("auth/logout")
    suspend fun logout(
        @Header("Authorization") token: String
    ): Response<ResponseSuccess>

    @GET("advertisement")
    suspend fun advertisement(
    ): Response<ResponseAds>

    @GET("setting")
    suspend fun setting(
        @Header("Authorization") token: String
    ): Response<ResponseSetting>

    @GET("user/me")
    suspend fun profile(
        @Header("Authorization") token: String
    ): Response<ResponseProfile>

    @PATCH("user/profile-update")
    suspend fun updateProfile(
        @Header("Authorization") token: String,
        @Body jsonObject: JsonObject
    ): Response<ResponseSuccess>

    /**
     * The part has no name in the annotation, so Retrofit requires the MultipartBody.Part itself
     * to carry its form-data name and filename.
     */
    @Multipart
    @POST("file-upload")
    suspend fun profileImageUploader(
        @Header("Authorization") token: String, @Part file: MultipartBody.Part
    ): Response<ResponseFileUpload>

    @PATCH("user/update-password")
    suspend fun updatePassword(
        @Header("Authorization") token: String,
        @Body jsonObject: JsonObject
    ): Response<ResponseSuccess>

    @PATCH("auth/change-password")
    suspend fun changePassword(
        @Body jsonObject: JsonObject
    ): Response<ResponseSuccess>

    @GET("category")
    suspend fun category(
    ): Response<ResponseCategory>

    @GET("wallpaper")
    suspend fun wallpaper(
        @Header("Authorization") token: String
    ): Response<ResponseWallpaper>

    @GET("gif")
    suspend fun gif(
        @Header("Authorization") token: String
    ): Response<ResponseWallpaper>

    @GET("latest-wallpaper")
    suspend fun latestWallpaper(
        @Header("Authorization") token: String
    ): Response<ResponseWallpaper>

    /**
     * Unlike latestWallpaper, this endpoint sends no Authorization header, and neither does
     * mostViewGif.
     */
    @GET("latest-gif")
    suspend fun latestGif(
    ): Response<ResponseWallpaper>

    @GET("most-view-wallpaper")
    suspend fun mostViewWallpaper(
        @Header("Authorization") token: String
    ): Response<ResponseWallpaper>

    @GET("most-view-gif")
    suspend fun mostViewGif(
    ): Response<ResponseWallpaper>

    @POST("wallpaper/category-wise-wallpaper")
    suspend fun wallpaperById(
        @Header("Authorization") token: String,
        @Body jsonObject: JsonObject
    ): Response<ResponseWallpaper>

    @GET("payment-gateway")
    suspend fun paymentGateway(
    ): Response<ResponsePaymentGateway>

    @GET("package")
    suspend fun packages(
    ): Response<ResponsePackage>

    /**
     * Retrofit URL-encodes the id into the path, so id 42 requests wallpaper/42/show, and showGif
     * does the same under gif/.
     */
    @GET("wallpaper/{id}/show")
    suspend fun showWallpaper(
        @Header("Authorization") token: String,
        @Path("id") id: String
    ): Response<ResponseShowWallpaper>

    @GET("gif/{id}/show")
    suspend fun showGif(
        @Header("Authorization") token: String,
        @Path("id") id: String
    ): Response<ResponseShowWallpaper>


    /**
     * The id goes into the query string, so userId 7 yields
     * package-subscriber/my-subscription?user_id=7, sent alongside the token header.
     */
    @GET("package-subscriber/my-subscription")
    suspend fun mySubscription(
        @Header("Authorization") token: String,
        @Query("user_id") userId: String
    ): Response<ResponseMySubscription>


    @GET("notification")
    suspend fun notification(
    ): Response<ResponseNotification>

    @POST("package-subscriber")
    suspend fun subscribePackage(
        @Header("Authorization") token: String,
        @Body jsonObject: JsonObject
    ): Response<ResponseSuccess>

    @POST("view")
    suspend fun viewStore(
        @Body jsonObject: JsonObject
    ): Response<ResponseSuccess>


    @POST("payment-sheet")
    suspend fun stripPayment(
        @Header("Authorization") token: String,
        @Body jsonObject: JsonObject

    ): Response<ResponseStrip>


    @GET("favorite")
    suspend fun favorite(
        @Header("Authorization") token: String
    ): Response<ResponseFavorite>


    /**
     * Shares the favorite path with the GET above, so only the HTTP method and the JSON body tell
     * the two apart.
     */
    @POST("favorite")
    suspend fun addFavorite(
        @Header("Authorization") token: String,
        @Body jsonObject: JsonObject

    ): Response<ResponseSuccess>


    companion object {

        // Retrofit rejects a base URL without a trailing slash, so the slash must stay when this
        // value is edited.
        private const val BASE_URL = "https://wallpapers.example/api/v1/"

        // Because this is an operator, callers can write Api(context). Each call builds a fresh
        // OkHttpClient and Retrofit instance, so holding on to one result avoids repeating that
        // setup.
        operator fun invoke(
            context: Context,
        ): Api {


            val logging = HttpLoggingInterceptor()
            // Reads the manifest debuggable bit: a debuggable build logs full request and response
            // bodies, and any other build logs nothing.
            val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            logging.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            // Application interceptors run in the order added, so the connection interceptor runs
            // first. The logger therefore sees each request before the header lambda below sets
            // Accept and Content-Type. Connect and read timeouts are one minute each, and the
            // other timeouts keep OkHttp defaults.
            val okHttpClint = OkHttpClient.Builder().addInterceptor(InternetConnectionInterceptor(context))
                .addInterceptor(logging).connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .addInterceptor { chain ->
                    val request = chain.request()
                    val builder = request.newBuilder()
                    // header replaces any existing value of the same name, unlike addHeader, so
                    // each request carries exactly one Accept and one Content-Type.
                    builder.header("Accept", "application/json")
                    builder.header("Content-Type", "application/json")
                    chain.proceed(builder.build())
                }.build()

            // The system property hdwallpaper.baseUrl, where set, points the app at another server
            // (the backend stand-in on this machine); BASE_URL is the default.
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("hdwallpaper.baseUrl") ?: BASE_URL)
                .client(okHttpClint)
                .build().create(Api::class.java)

        }
    }


}
