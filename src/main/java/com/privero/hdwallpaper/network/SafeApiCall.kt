/*
 * Turns a Retrofit Response into either its body or an exception, for use by subclasses.
 * apiRequest invokes the call once, and a 2xx status returns the body. Any other status throws
 * ApiException carrying the error JSON's message, or a fixed text when parsing fails or no message
 * is present.
 */
package com.privero.hdwallpaper.network

import com.privero.hdwallpaper.util.ApiException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

abstract class SafeApiCall {

    /**
     * used to auto handling the error in api request and error showing
     */

    suspend fun <T : Any> apiRequest(call: suspend () -> Response<T>): T {

        val response = call.invoke()

        if (response.isSuccessful) {
            return response.body()!!
        } else {

            val error = StringBuilder()
            val jsonObj: JSONObject
            try {

                jsonObj = JSONObject(response.errorBody()!!.charStream().readText())
                if (jsonObj.has("message")) {

                    error.append(jsonObj.getString("message")).append(" ")

                }


            } catch (e: JSONException) {
                throw ApiException(
                    "Something is wrong !! ",
                )
            }

            // Reached when the error JSON parses but has no message field, for example
            // {"error":1}.
            if (error.toString().isEmpty()) {
                error.append("Error to load")
            }
            throw ApiException(
                error.toString(), jsonObj
            )
        }


    }
}
