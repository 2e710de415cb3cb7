/*
 * Checks buying premium: the package list, login for logged-out users, a payment sheet that is not
 * completed, a completed payment that subscribes and restarts the app as premium, and the
 * offline-buy mail. Each purchase test reaches the two-package list through the Subscribed page of
 * the default non-premium account.
 */
package com.privero.hdwallpaper

import android.content.Intent
import android.view.View
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PremiumTest : AppTest() {
    /**
     * btnGetPremium shows only once the subscription state has loaded as not subscribed.
     */
    private fun openPackages() {
        openHome()
        nav.navigate(R.id.subscribedFragment)
        waitUntil("not subscribed") { view<View>(R.id.btnGetPremium).isShown }
        click(R.id.btnGetPremium)
        assertEquals(R.id.becomePremiumFragment, screen)
        waitForGrid(2)
    }

    @Test
    fun aLoggedOutPickAsksForLogin() {
        openHome(email = null)
        click(R.id.layoutBecomePremium)
        waitForGrid(2)
        // Picking a package while logged out opens login with enableBack set, so the user can come
        // back.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(R.id.loginFragment, screen)
        assertTrue(nav.currentBackStackEntry!!.arguments!!.getBoolean("enableBack"))
    }

    @Test
    fun aPaymentThatIsNotCompletedSubscribesNothing() {
        openPackages()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("canceled") { ShadowToast.getTextOfLatestToast() == "Payment canceled" }
        assertEquals("pk_test_standin", PaymentConfiguration.publishableKey)
        assertTrue(backend.log.contains("POST payment-sheet"))
        assertFalse(backend.log.contains("POST package-subscriber"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aCompletedPaymentSubscribesAndTheRestartedAppIsPremium() {
        openPackages()
        // Makes the next sheet complete, so the pick at position 1, the yearly package,
        // subscribes.
        PaymentSheet.completeNextPaymentForTest()
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil("restart") { activity.isFinishing }
        followRestart()
        waitUntil("home") { screen == R.id.homeFragment }
        assertTrue(prefs().getBoolean("is_premium", false))
        // After the restart the premium flag and the stored subscription name reflect the package
        // bought.
        assertTrue(prefs().getString("subscription_data", null)!!.contains("Yearly"))
    }

    @Test
    fun offlineBuyWritesAMailToTheShop() {
        openPackages()
        click(R.id.btnOfflineBuy)
        val mail = shadowOf(activity).nextStartedActivity
        // ACTION_SENDTO with a mailto URI opens an email app addressed to the shop.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:admin@mail.example", mail.dataString)
    }
}
