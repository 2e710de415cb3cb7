/*
 * Checks the drawer screens other than home: the Latest list, GIFs, favourites, notifications,
 * settings with their linked texts, About and the Subscribed page. Each test opens home, moves
 * through the drawer or the views, and checks navigation arguments, toasts, the intents started
 * and what the backend log records.
 */
package com.privero.hdwallpaper

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ExploreTest : AppTest() {
    /**
     * performIdentifierAction runs the same handler as tapping that drawer item.
     */
    private fun drawer(entry: Int) {
        view<NavigationView>(R.id.navView).menu.performIdentifierAction(entry, 0)
        idle()
    }

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Arguments of the current back stack entry; throws if the destination has none.
     */
    private val args get() = nav.currentBackStackEntry!!.arguments!!

    @Test
    fun latestListsTheNewestWallpaperFirst() {
        openHome()
        drawer(R.id.latest)
        assertEquals("Latest", text(R.id.title))
        waitForGrid(8)
        itemRows().first().performClick()
        idle()
        // The first item row must open the wallpaper with id "6", the newest one.
        assertEquals("6", args.getString("id"))
    }

    @Test
    fun gifsOpenInTheViewerAsGifsAndCanBeFavourites() {
        openHome()
        drawer(R.id.gifFragment)
        waitForGrid(4)
        // A premium GIF would open the upgrade dialog, so a free one is picked.
        val free = itemRows().first { it.child(R.id.layoutPremium).visibility != View.VISIBLE }
        free.child(R.id.btnFavorite).performClick()
        waitUntil("added") { ShadowToast.getTextOfLatestToast() == "Added to favourites." }
        free.performClick()
        idle()
        assertEquals(R.id.viewFragment, screen)
        // The viewer gets the isGif flag, so the item is shown as a GIF.
        assertTrue(args.getBoolean("isGif"))
    }

    @Test
    fun favouritesListTheUsersItemsAndUnHeartingRemovesTheRow() {
        openHome()
        waitForGrid(8)
        // Hearts the first two free wallpapers and idles after each tap, so both requests are
        // sent.
        itemRows().filter { it.child(R.id.layoutPremium).visibility != View.VISIBLE }.take(2)
            .forEach { it.child(R.id.btnFavorite).performClick(); idle() }
        // Waits until the backend has logged exactly two favourite POSTs, so the favourites list
        // will return both items.
        waitUntil("two favourites") { backend.log.count { it == "POST favorite" } == 2 }
        click(R.id.btnFavorite)
        assertEquals(R.id.favoriteFragment, screen)
        waitForGrid(2)
        itemRows().first().child(R.id.btnFavorite).performClick()
        waitUntil("removed") { ShadowToast.getTextOfLatestToast() == "Removed from favourites." }
        // The removed row leaves the grid straight away, without reopening the screen.
        assertEquals(1, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(R.id.viewFragment, screen)
    }

    @Test
    fun notificationsAreListed() {
        openHome()
        drawer(R.id.notificationFragment)
        waitForGrid(2)
        assertEquals("New wallpapers", grid.findViewHolderForAdapterPosition(0)!!.itemView.child(R.id.title).let { (it as TextView).text })
    }

    @Test
    fun settingsStoreTheNotificationSwitchAndOpenTheTexts() {
        openHome()
        drawer(R.id.settingFragment)
        // The switch starts checked when no "notification" preference has been stored.
        val switch = view<CompoundButton>(R.id.notificationSwitch)
        assertTrue(switch.isChecked)
        switch.performClick()
        // Turning it off stores false and disables OneSignal push; turning it on again enables
        // push again.
        assertFalse(prefs().getBoolean("notification", true))
        assertTrue(OneSignal.isPushDisabled())
        switch.performClick()
        assertFalse(OneSignal.isPushDisabled())

        // Waits both for the settings request and for btnTerms to get a listener. The text buttons
        // are wired only after the settings arrive.
        waitUntil("settings loaded") { backend.log.contains("GET setting") && view<View>(R.id.btnTerms).hasOnClickListeners() }
        idle()
        click(R.id.btnCookiesPolicy)
        assertEquals(R.id.privacyDetailsFragment, screen)
        assertEquals("Cookie Policy", text(R.id.title))
        // trim() ignores whitespace around the description text the screen shows.
        assertEquals("We use no cookies.", text(R.id.description).trim())
        click(R.id.btnBack)
        click(R.id.btnUpdate)
        // The update button opens the app link from the backend settings.
        assertEquals("https://wallpapers.example/app", shadowOf(activity).nextStartedActivity.dataString)
        click(R.id.btnSubscribe)
        assertEquals(R.id.subscribedFragment, screen)
    }

    @Test
    fun aboutShowsTheCompanyOnlyTheSetSocialLinksAndSharesTheApp() {
        openHome()
        drawer(R.id.settingFragment)
        waitUntil("settings loaded") { backend.log.contains("GET setting") }
        idle()
        click(R.id.btnAboutApp)
        assertEquals(R.id.aboutAppFragment, screen)
        assertEquals("Privero Studio", text(R.id.companyName))
        assertEquals("support@wallpapers.example", text(R.id.companyEmail))
        // Only the social buttons whose links are set in the settings are shown; here only
        // Facebook.
        assertTrue(view<View>(R.id.btnFacebook).isShown)
        assertFalse(view<View>(R.id.btnInstagram).isShown)
        assertFalse(view<View>(R.id.btnTwitter).isShown)
        click(R.id.btnFacebook)
        assertEquals("https://facebook.example/wallpapers", shadowOf(activity).nextStartedActivity.dataString)
        click(R.id.btnRateThis)
        assertEquals("https://wallpapers.example/app", shadowOf(activity).nextStartedActivity.dataString)
        click(R.id.btnShareApp)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text must contain the app link; the rest of the wording is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://wallpapers.example/app"))
    }

    @Test
    fun subscribedShowsThePackageAndDatesOfAPremiumUser() {
        // Only a premium account has a subscription to show, so the package name, price and dates
        // appear.
        openHome("premium@mail.example", "premium-pass")
        drawer(R.id.subscribedFragment)
        waitUntil("subscription") { view<View>(R.id.layoutSubscribedAlready).isShown }
        assertEquals("Monthly", text(R.id.name))
        assertEquals("4.99 $", text(R.id.price))
        // Expects two digits for the day, a word for the month and a four-digit year, such as "05
        // March 2031".
        assertTrue(text(R.id.endDate).matches(Regex("\\d\\d \\w+ \\d{4}")))
        assertFalse(view<View>(R.id.btnGetPremium).isShown)
    }
}
