/*
 * Exercises the full-screen viewer reached from the home grid. It covers opening at the tapped
 * item, reporting the view to the backend, premium pages, and the floating menu's actions.
 * openViewer taps the last free grid row, so the viewer opens on a page that shows the menu. menu
 * opens the popup and fires its item listener through Robolectric's shadow. The current back-stack
 * entry's arguments carry the tapped id, its position and the whole list, and the tests use these
 * to find pages and check where navigation went.
 */
package com.privero.hdwallpaper

import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

class ViewerTest : AppTest() {
    private val pager get() = view<ViewPager2>(R.id.viewpager2)

    private fun openViewer() {
        openHome()
        waitForGrid(8)
        // Premium rows show layoutPremium; dropping those rows and taking the last one leaves a
        // free item, which opens the viewer rather than an upgrade offer.
        itemRows().filter { it.child(R.id.layoutPremium).visibility != View.VISIBLE }.last().performClick()
        waitUntil("viewer") { screen == R.id.viewFragment }
    }

    private fun menu(item: Int) {
        click(R.id.btnFloating)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Hands the found item to the popup's click listener, the same callback a tap on that item
        // reaches.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    /**
     * Arguments of the destination on top of the back stack; the !! fails the test if there are
     * none.
     */
    private val args get() = nav.currentBackStackEntry!!.arguments!!

    @Test
    fun theViewerOpensAtTheTappedItemAndItsViewPutsItFirstInMostView() {
        openViewer()
        assertEquals(args.getInt("position"), pager.currentItem)
        val viewed = args.getString("id")
        // Waits until the backend has logged the view, so the most-viewed list fetched next
        // already counts it.
        waitUntil("view stored") { backend.log.contains("POST view") }
        nav.popBackStack()
        idle()
        // Selects the drawer's Most View item as if the user had picked it.
        view<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.mostView, 0)
        waitForGrid(8)
        itemRows().first().performClick()
        idle()
        // The item just viewed must now head the most-viewed grid, so opening the first row gives
        // the same id.
        assertEquals(viewed, args.getString("id"))
    }

    @Test
    fun aPremiumPageIsBlurredWithAnUpgradeButtonAndNoMenu() {
        openViewer()
        val list = args.getParcelable<com.privero.hdwallpaper.data.model.WallpaperListTransfer>("imageList")!!.list
        // Jumps to the first premium page in the list without animation; indexOfFirst gives -1
        // when there is none, so the fixture list must hold a premium item.
        pager.setCurrentItem(list.indexOfFirst { it.type == "premium" }, false)
        idle()
        assertFalse(view<View>(R.id.btnFloating).isShown)
        val page = activity.findViewById<View>(R.id.layoutUpgrade)
        assertTrue(page!!.isShown)
        page.child(R.id.btnUpgrade).performClick()
        idle()
        assertEquals(R.id.becomePremiumFragment, screen)
    }

    @Test
    fun theMenuSetsTheWallpaperDownloadsSharesAndGoesBack() {
        openViewer()
        val id = args.getString("id")
        menu(R.id.setAsWallpaper)
        // The wallpaper is set from a fetched image after the menu call returns, so the test polls
        // the shadow WallpaperManager's stored bitmap.
        waitUntil("wallpaper set") { shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null }

        // SDK 35 grants no legacy storage permission, and the download needs none.
        menu(R.id.download)
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        // Robolectric's DownloadManager only records requests; the single queued request must
        // point under the backend's images path.
        assertTrue(shadowOf(downloads.getRequest(0)).uri.toString().startsWith(backend.baseUrl + "images/"))

        menu(R.id.share)
        // Share goes through a chooser, whose EXTRA_INTENT holds the actual send intent; the
        // wallpaper's share link ends that intent's text.
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://wallpapers.example/wallpaper-share/$id/w"))

        menu(R.id.browseMore)
        assertEquals(R.id.homeFragment, screen)
    }

    @Test
    fun aWallpaperThatCannotBeFetchedIsReportedAsNotSet() {
        openViewer()
        // Stopping the backend after the viewer has opened makes the image fetch fail when the
        // wallpaper is set.
        backend.stop()
        menu(R.id.setAsWallpaper)
        waitUntil("told") { ShadowToast.getTextOfLatestToast() == "Wallpaper not set" }
        // No bitmap may be stored, and the viewer must stay open.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals(R.id.viewFragment, screen)
    }
}
