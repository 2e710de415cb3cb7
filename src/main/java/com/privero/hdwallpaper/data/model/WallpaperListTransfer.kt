/*
 * Wraps a wallpaper list as one Parcelable so it fits in a Bundle, which needs ResponseData to be
 * parcelable too.
 */
package com.privero.hdwallpaper.data.model

import android.os.Parcelable
import com.privero.hdwallpaper.data.response.ResponseData
import kotlinx.parcelize.Parcelize

@Parcelize
data class WallpaperListTransfer(
    val list:List<ResponseData>
) : Parcelable
