/*
 * Checks the home screen: one tab per category, the grid of wallpapers and ad rows, the free and
 * premium tap paths, a category filter, the favourite heart, and leaving exactly one running page
 * when home is opened again. Rows come from itemRows, so ad rows are never tapped here.
 */
package com.privero.hdwallpaper

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.TabViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {
    /**
     * A row is premium when its premium badge is visible.
     */
    private fun premium(row: View) = row.child(R.id.layoutPremium).visibility == View.VISIBLE

    @Test
    fun homeHasACategoryTabEachAndOpensFreeItemsButOffersTheUpgradeForPremiumOnes() {
        openHome()
        waitForGrid(8)
        val tabs = view<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("All", "Nature", "City", "Abstract"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Of the 8 grid rows, 6 are wallpapers and the other 2 are ad rows.
        assertEquals(6, itemRows().size)

        itemRows().first(::premium).performClick()
        idle()
        // A premium tap stays on home and shows the upgrade dialog instead of opening the viewer.
        assertEquals(R.id.homeFragment, screen)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnUpgrade)!!.isShown)

        itemRows().first { !premium(it) }.performClick()
        idle()
        assertEquals(R.id.viewFragment, screen)
    }

    @Test
    fun aCategoryTabShowsOnlyItsWallpapers() {
        openHome()
        waitForGrid(8)
        // Index 2 is the "City" tab, which holds two wallpapers.
        view<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        waitForGrid(2)
        // Sorting makes the check ignore order: one free and one premium wallpaper, with false
        // before true.
        assertEquals(listOf(false, true), itemRows().map(::premium).sorted())
    }

    @Test
    fun theHeartAddsAndRemovesAFavourite() {
        openHome()
        waitForGrid(8)
        itemRows().first().child(R.id.btnFavorite).performClick()
        waitUntil("added") { ShadowToast.getTextOfLatestToast() == "Added to favourites." }
        // The row is bound again, as when it scrolls away and back, and keeps the new state.
        grid.adapter!!.notifyDataSetChanged()
        idle()
        itemRows().first().child(R.id.btnFavorite).performClick()
        waitUntil("removed") { ShadowToast.getTextOfLatestToast() == "Removed from favourites." }
    }

    /**
     * Counts resumed TabViewFragment pages at every depth by recursing through each fragment's
     * child manager.
     */
    private fun runningPages(fragments: FragmentManager): Int = fragments.fragments.sumOf {
        (if (it is TabViewFragment && it.isResumed) 1 else 0) + runningPages(it.childFragmentManager)
    }

    @Test
    fun aHomeOpenedAgainLeavesNoPageOfTheEarlierOneRunning() {
        // Starts logged out, so the heart opens login, and Skip there opens home again.
        openHome(email = null)
        waitForGrid(8)
        itemRows().first().child(R.id.btnFavorite).performClick()
        idle()
        click(R.id.btnSkip)
        waitForGrid(8)
        // Exactly one resumed page may remain. Pages of the earlier home would still count if they
        // kept running.
        assertEquals(1, runningPages(activity.supportFragmentManager))
    }

    @Test
    fun aLoggedOutUserIsAskedToLogInByTheHeart() {
        openHome(email = null)
        waitForGrid(8)
        itemRows().first().child(R.id.btnFavorite).performClick()
        idle()
        // A heart tapped while logged out opens the login screen instead of adding a favourite.
        assertEquals(R.id.loginFragment, screen)
    }
}
