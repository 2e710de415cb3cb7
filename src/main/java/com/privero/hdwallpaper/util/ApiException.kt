/*
 * Exception carrying a message and, optionally, JSON error data.
 */
package com.privero.hdwallpaper.util

import org.json.JSONObject

class ApiException(message: String, val errorData: JSONObject? = null) : Exception(message)
