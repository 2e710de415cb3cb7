/*
 * Checks where the start flow leads for a signed-out user, a premium user and a user whose
 * subscription has lapsed. It does this by reading the shared preferences the app writes at
 * startup and the screen it lands on. The last test stops the backend before launch and checks the
 * no-internet dialog. It then restarts the backend on the same port and presses retry, expecting
 * the flow to carry on.
 */
package com.privero.hdwallpaper

import android.widget.TextView
import com.privero.hdwallpaper.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {
    @Test
    fun loggedOutUserGetsTheAdSettingsAndTheAuthChooser() {
        launch()
        waitUntil("auth chooser") { screen == R.id.authDestinationFragment }
        // With no user signed in, the ad settings from the backend are stored: custom ads, a
        // banner image under the backend's images path, and both counts set to 3.
        assertEquals("custom", prefs().getString("add_type", null))
        assertEquals(backend.baseUrl + "images/ad-banner.png", prefs().getString("banner_image", null))
        assertEquals(3, prefs().getInt("interstitial_click", 0))
        assertEquals(3, prefs().getInt("native_per_image", 0))
        // Exactly one advertisement request must appear in the backend's log; more would mean the
        // splash work ran more than once.
        assertEquals("the splash runs once", 1, backend.log.count { it == "GET advertisement" })
    }

    @Test
    fun premiumUserGoesHomeWithoutAds() {
        signIn("premium@mail.example", "premium-pass")
        launch()
        waitUntil("home") { screen == R.id.homeFragment }
        assertTrue(prefs().getBoolean("is_premium", false))
        assertEquals("none", prefs().getString("add_type", null))
        assertTrue(prefs().getString("subscription_data", null)!!.contains("Monthly"))
    }

    @Test
    fun expiredSubscriptionIsNotPremiumAndGetsAds() {
        signIn("expired@mail.example", "expired-pass")
        launch()
        waitUntil("home") { screen == R.id.homeFragment }
        assertFalse(prefs().getBoolean("is_premium", true))
        assertNull(prefs().getString("subscription_data", null))
        assertEquals("custom", prefs().getString("add_type", null))
    }

    @Test
    fun unreachableBackendShowsTheNoInternetPopupAndRetryGoesOn() {
        // Takes the text after the last ':' up to the next '/'; for a URL ending ":8080/api/" this
        // gives 8080, so a new Backend can listen where the app already points.
        val port = backend.apiUrl.substringAfterLast(':').substringBefore('/').toInt()
        backend.stop()
        launch()
        waitUntil("no-internet popup") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.findViewById<TextView>(R.id.errorText)!!.text.isNotEmpty())
        assertEquals(R.id.splashFragment, screen)

        // Reassigning the field makes later uses of backend, in this test and in the base class,
        // refer to the new server.
        backend = Backend(port).start()
        popup.findViewById<TextView>(R.id.btnRetry)!!.performClick()
        waitUntil("auth chooser") { screen == R.id.authDestinationFragment }
        // Retry must both dismiss the popup and let the start flow reach the auth chooser.
        assertFalse(popup.isShowing)
    }
}
