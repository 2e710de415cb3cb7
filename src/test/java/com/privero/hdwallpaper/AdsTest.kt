/*
 * Checks how the app shows ads from each provider: custom, Google, Facebook and StartApp. Most
 * tests first edit the backend's advertisement list so that only one ad_type has status "on". They
 * then open home and check the home tab's banner, the native ad rows in the grid, and the
 * interstitial shown when a free item is opened. The interstitial is tracked through the
 * "click_count" preference. The first test builds MainAdapter directly to check where ad rows fall
 * among the wallpaper rows. The last test checks that a premium account sees none of these ads.
 */
package com.privero.hdwallpaper

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import com.privero.hdwallpaper.data.adapter.MainAdapter
import com.privero.hdwallpaper.data.response.ResponseData
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.TabViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AdsTest : AppTest() {
    /**
     * Sets every entry whose ad_type matches to "on" and every other entry to "off", so only one
     * provider is active. Tests call this before openHome.
     */
    private fun adsOn(type: String) = backend.advertisements.forEach {
        it.asJsonObject.addProperty("status", if (it.asJsonObject["ad_type"].asString == type) "on" else "off")
    }

    /**
     * Scrolls first because RecyclerView only has holders for rows it has laid out. Without the
     * scroll, an off-screen position would give null and the !! would throw.
     */
    private fun row(position: Int): View {
        grid.scrollToPosition(position)
        idle()
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tapFreeItem() {
        // Skips rows that show the premium badge, because tapping one of those opens the upgrade
        // dialog instead of the viewer (see HomeTest).
        itemRows().first { it.child(R.id.layoutPremium).visibility != View.VISIBLE }.performClick()
        idle()
        assertEquals(R.id.viewFragment, screen)
    }

    /**
     * Gives -1 when the key has never been written, so a 0 here means the app stored a zero.
     */
    private val clicks get() = prefs().getInt("click_count", -1)

    /** What the home tab's own ad container holds (the grid's native rows have that id too). */
    private fun banner(): View? {
        // Home holds several TabViewFragment pages, and only the resumed one is the tab on screen.
        val tab = fragment.childFragmentManager.fragments.filterIsInstance<TabViewFragment>().first { it.isResumed }
        // Looks only at direct children of the tab's root view, so the grid's ad rows with the
        // same id are never matched. Gives null when the container is empty.
        return ((tab.requireView() as ViewGroup).children.first { it.id == R.id.addContainer } as ViewGroup).getChildAt(0)
    }

    private fun text(view: View, id: Int) = (view.child(id) as TextView).text.toString()

    @Test
    fun withThreePerAdEveryWallpaperShowsAndEachStartAppRowTakesItsOwnAd() {
        launch()
        // The prefs are written after launch and before the adapter is built, so the adapter reads
        // StartApp mode and a ratio of three.
        prefs().edit().putString("add_type", "startup").putInt("native_per_image", 3).commit()
        val wallpapers = (1..10).map { ResponseData(it, "W$it", backend.baseUrl + "images/red.png", "free", false) }
        val adapter = MainAdapter(wallpapers, activity, nav)
        val parent = FrameLayout(activity)
        // Ten wallpapers plus one ad after every three gives 13 rows. Traced: wallpapers at 0–2,
        // ad at 3, wallpapers at 4–6, ad at 7, wallpapers at 8–10, ad at 11, last wallpaper at 12.
        assertEquals(13, adapter.itemCount)
        val adRows = (0 until 13).filter { adapter.getItemViewType(it) == 1 }
        assertEquals(listOf(3, 7, 11), adRows)

        val shown = mutableListOf<String>()
        // Collects only the id argument from each click.
        adapter.onClick = { _, _, _, id, _ -> shown += id }
        // Binds every non-ad position on its own holder and clicks it. This checks that the ad
        // offsets map each row back to the right wallpaper.
        for (position in (0 until 13) - adRows) {
            val holder = adapter.createViewHolder(parent, 0)
            adapter.bindViewHolder(holder, position)
            holder.itemView.performClick()
        }
        // The ids must come back as 1 to 10, in order and without gaps, so no wallpaper is hidden
        // or repeated by an ad row.
        assertEquals((1..10).map { "$it" }, shown)

        val ad = adapter.createViewHolder(parent, 1)
        // Lets the StartApp native ads load before any binding.
        idle()
        // The same holder is bound at all three ad positions. Each position must still get its own
        // ad, indexed 0, 1 and 2, and not reuse the first one.
        val titles = adRows.map { adapter.bindViewHolder(ad, it); text(ad.itemView, R.id.title) }
        assertEquals(listOf("StartApp ad 0", "StartApp ad 1", "StartApp ad 2"), titles)
    }

    @Test
    fun customAdsShowTheBannerTheNativeRowsAndTheInterstitialAfterTheSetTaps() {
        openHome()
        waitForGrid(8)
        // Rows without a heart are ad rows. With 6 wallpapers and a ratio of three they sit at 3
        // and 7 of the 8 rows.
        assertEquals(listOf(3, 7), (0 until 8).filter { row(it).findViewById<View>(R.id.btnFavorite) == null })
        row(3).performClick()
        // nextStartedActivity takes the started intent off Robolectric's queue, so each later
        // check sees only the newest launch.
        assertEquals("https://shop.example/native", shadowOf(activity).nextStartedActivity.dataString)
        val banner = activity.findViewById<View>(R.id.customAdBanner)!!
        assertTrue(banner.isShown)
        banner.performClick()
        assertEquals("https://shop.example/banner", shadowOf(activity).nextStartedActivity.dataString)

        tapFreeItem()
        // The custom interstitial is a Dialog, so the latest ShadowDialog is the one just shown.
        val interstitial = ShadowDialog.getLatestDialog()
        assertTrue(interstitial.isShowing)
        interstitial.findViewById<View>(R.id.title)!!.performClick()
        assertEquals("https://shop.example/interstitial", shadowOf(activity).nextStartedActivity.dataString)
        interstitial.findViewById<View>(R.id.btnClose)!!.performClick()
        idle()
        // A 0 here means the counter is left reset after the interstitial has been shown.
        assertEquals(0, clicks)
    }

    @Test
    fun googleAdsFillTheBannerAndNativeRowsAndShowTheInterstitialOnceLoaded() {
        adsOn("google")
        openHome()
        waitForGrid(8)
        // The home tab's own container must hold Google's AdView, and not the custom banner.
        assertTrue(banner() is com.google.android.gms.ads.AdView)
        // Native ads load asynchronously. Until row 3 is bound with an ad, the lookup throws or
        // the text differs, and waitUntil treats both as not ready yet.
        waitUntil("native ad") { text(row(3), R.id.ad_headline).startsWith("Google native ad") }
        // With a count of 2 before the tap, the interstitial shows. The expected 1 is the reset to
        // 0 plus one tap counted for opening the viewer.
        prefs().edit().putInt("click_count", 2).commit()
        tapFreeItem()
        assertEquals("reset when shown, then one for the viewer", 1, clicks)
    }

    @Test
    fun facebookAdsFillTheBannerAndNativeRowsAndShowTheInterstitialOnceLoaded() {
        adsOn("facebook")
        openHome()
        waitForGrid(8)
        // Same checks as the Google test, but for Facebook's AdView and its native title view.
        assertTrue(banner() is com.facebook.ads.AdView)
        waitUntil("native ad") { text(row(3), R.id.nativeAdTitle) == "Facebook native ad facebook-native" }
        prefs().edit().putInt("click_count", 2).commit()
        tapFreeItem()
        assertEquals("reset when shown, then one for the viewer", 1, clicks)
    }

    @Test
    fun startAppShowsItsBannerAndItsInterstitialPastTheSplashsTenTaps() {
        adsOn("startup")
        openHome()
        waitForGrid(6)
        // Switching to StartApp ads leaves native_per_image at 10, not at the value the backend
        // default gives.
        assertEquals(10, prefs().getInt("native_per_image", 0))
        assertTrue(activity.findViewById<View>(R.id.startAppBanner)!!.isShown)
        // Here a count of 10 is what reaches the interstitial, and it ends at 1 in the same way as
        // the other providers.
        prefs().edit().putInt("click_count", 10).commit()
        tapFreeItem()
        assertEquals("reset when shown, then one for the viewer", 1, clicks)
    }

    @Test
    fun aPremiumUserSeesNoAds() {
        // Signs in with the premium account instead of the default expired one.
        openHome("premium@mail.example", "premium-pass")
        waitForGrid(6)
        assertFalse(activity.findViewById<View>(R.id.addContainer)!!.isShown)
        assertFalse(activity.findViewById<View>(R.id.customAdBanner)!!.isShown)
        tapFreeItem()
        // No dialog may exist at all, so the null case is compared against true instead of
        // dereferenced.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
