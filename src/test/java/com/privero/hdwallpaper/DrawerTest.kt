/*
 * Checks the navigation drawer: the header texts filled from backend settings, each menu entry's
 * destination, the profile picture, the different entries shown when logged out, and logout
 * clearing the session before restarting the app.
 */
package com.privero.hdwallpaper

import android.view.View
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DrawerTest : AppTest() {
    private fun text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun drawerEntriesOpenTheirScreensAndShowTheSettings() {
        openHome()
        // The version text appears only once the settings response has arrived, so the other
        // header texts are read after it.
        waitUntil("settings") { text(R.id.appVersion) == "Version 1.0" }
        assertEquals("HD Wallpaper", text(R.id.appName))
        assertEquals("© Privero Studio", text(R.id.copyRight))
        assertEquals("Logout", text(R.id.loginOrLogout))
        // The signed-in default account is not premium, yet the Become Premium entry stays hidden,
        // because it is offered only when logged out.
        assertFalse(view<View>(R.id.layoutBecomePremium).isShown)

        // Maps each menu item to the destination it must open; Latest and Most View share
        // moreFragment.
        val entries = mapOf(R.id.latest to R.id.moreFragment, R.id.mostView to R.id.moreFragment,
            R.id.subscribedFragment to R.id.subscribedFragment, R.id.notificationFragment to R.id.notificationFragment,
            R.id.settingFragment to R.id.settingFragment, R.id.gifFragment to R.id.gifFragment)
        // Each entry is popped back before the next one, so every entry is opened from home.
        for ((entry, destination) in entries) {
            view<NavigationView>(R.id.navView).menu.performIdentifierAction(entry, 0)
            idle()
            assertEquals(destination, screen)
            nav.popBackStack()
            idle()
        }
        click(R.id.profileImage)
        assertEquals(R.id.profileFragment, screen)
    }

    @Test
    fun aLoggedOutUserGetsLoginAndBecomePremiumInTheDrawer() {
        openHome(email = null)
        assertEquals("Login", text(R.id.loginOrLogout))
        assertFalse(view<View>(R.id.profileImage).isShown)
        click(R.id.layoutBecomePremium)
        assertEquals(R.id.becomePremiumFragment, screen)
    }

    @Test
    fun logoutClearsTheSessionAndRestartsLoggedOut() {
        openHome()
        click(R.id.layoutLoginOrLogout)
        // Logout ends in a restart, so the check waits for the activity to finish before reading
        // the prefs.
        waitUntil("restart") { activity.isFinishing }
        assertFalse(prefs().getBoolean("is_login_key", true))
        // The token is overwritten with an empty string, not removed, so the null default is not
        // returned.
        assertEquals("", prefs().getString("token_key", null))
        followRestart()
        waitUntil("auth chooser") { screen == R.id.authDestinationFragment }
        // The backend must have received the logout request too, not just seen the local session
        // cleared.
        assertTrue(backend.log.contains("POST auth/logout"))
    }
}
