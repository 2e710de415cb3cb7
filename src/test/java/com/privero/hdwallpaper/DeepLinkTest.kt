/*
 * Checks that a shared wallpaper link goes through the splash straight into the viewer, with that
 * one item and a deep-link flag, and that back from the viewer lands on home.
 */
package com.privero.hdwallpaper

import android.content.Intent
import android.net.Uri
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DeepLinkTest : AppTest() {
    @Test
    fun aSharedLinkOpensThatItemInTheViewerThroughTheSplashAndBackGoesHome() {
        // The number in the link's path is the id the viewer receives as the string "4".
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://wallpapers.example/wallpaper-share/4/w")))
        waitUntil("viewer") { screen == R.id.viewFragment }
        val args = nav.currentBackStackEntry!!.arguments!!
        assertEquals("4", args.getString("id"))
        assertTrue(args.getBoolean("fromDeepLink"))
        assertEquals(listOf("Red Bridge"), args.getParcelable<WallpaperListTransfer>("imageList")!!.list.map { it.name })
        // Back from a deep-linked viewer goes to home, not out of the app.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.homeFragment, screen)
    }
}
