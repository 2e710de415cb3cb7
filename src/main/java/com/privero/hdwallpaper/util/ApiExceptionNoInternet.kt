/*
 * IOException subtype that carries only a message, with no extra fields.
 */
package com.privero.hdwallpaper.util

import java.io.IOException

class ApiExceptionNoInternet(message: String): IOException(message)
