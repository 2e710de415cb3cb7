/*
 * Wraps a call's result: Success holds data, Error holds a message and optional JSON, Loading
 * holds nothing.
 */
package com.privero.xflix.network

import org.json.JSONObject

sealed class Resource<T>(val data: T? = null, val message: String? = null, val error: JSONObject? = null) {

    class Success<T>(data: T) : Resource<T>(data)

    class Error<T>(message: String?, error: JSONObject? = null) : Resource<T>(message = message, error = error)

    class Loading<T>() : Resource<T>()
}
