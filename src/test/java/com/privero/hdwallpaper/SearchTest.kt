/*
 * Covers the search screen. It opens from home and first shows the full grid of eight items, then
 * filters as text is typed. Tapping a result either opens the viewer or, for a premium item and a
 * user without a subscription, stays on search and shows an upgrade dialog.
 */
package com.privero.hdwallpaper

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SearchTest : AppTest() {
    private fun search(query: String) {
        view<EditText>(R.id.searchEt).setText(query)
        // Runs pending main-thread work, so the typed query has taken effect before the adapter's
        // count is read.
        idle()
    }

    @Test
    fun searchMatchesNamesAndOpensTheViewer() {
        openHome()
        click(R.id.searchbtn)
        assertEquals(R.id.searchFragment, screen)
        waitForGrid(8)
        search("blue")
        assertEquals(2, grid.adapter!!.itemCount)
        itemRows().first().performClick()
        idle()
        assertEquals(R.id.viewFragment, screen)
        assertTrue(nav.currentBackStackEntry!!.arguments!!.getString("id") in listOf("2", "6"))
    }

    @Test
    fun aPremiumResultOffersTheUpgradeToAUserWithoutSubscription() {
        openHome()
        click(R.id.searchbtn)
        waitForGrid(8)
        search("Night")
        assertEquals(1, grid.adapter!!.itemCount)
        itemRows().single().performClick()
        idle()
        assertEquals(R.id.searchFragment, screen)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnUpgrade)!!.isShown)
    }
}
