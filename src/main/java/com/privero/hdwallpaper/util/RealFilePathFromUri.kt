/*
 * A file Uri returns its own path; any other scheme is read through the ContentResolver and copied
 * to a new cache file named with the current time in milliseconds, so each call writes a new file.
 */
package com.privero.hdwallpaper.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Gives a file path for a picked image: a file Uri's own path, or else a copy of the content in
 * the cache folder. Null when the content cannot be opened.
 */
object RealFilePathFromUri {
    fun getRealPathFromURI(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        val input = context.contentResolver.openInputStream(uri) ?: return null
        // The .jpg suffix is fixed, whatever type the content has.
        val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}.jpg")
        // use closes both streams, even when the copy throws.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.path
    }
}
