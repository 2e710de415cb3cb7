/*
 * Launches the app once with no assertions. It starts a fresh Backend and sets a system property
 * to its URL before the activity is built. It then pumps the main looper for five seconds and
 * prints one summary. describe finds the current navigation destination through the
 * NavHostFragment, and collect walks the view tree depth first, gathering non-blank texts from
 * visible views only.
 */
package com.privero.hdwallpaper

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.privero.hdwallpaper.backend.Backend
import com.privero.hdwallpaper.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: starts the backend stand-in, launches MainActivity under
 * Robolectric against it, lets it run for a few seconds, and prints the screen it reaches and the
 * texts on it (and on a dialog, if one is up).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = Backend().start()
        // Set before setup(), so the property is already in place when MainActivity is created.
        System.setProperty("hdwallpaper.baseUrl", backend.apiUrl)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 5000
        // Robolectric runs main-looper tasks only when the looper is idled, so the loop idles it
        // every 50 ms until five seconds pass, giving posted work time to land.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println(describe(activity))
        backend.stop()
    }

    private fun describe(activity: Activity): String {
        val host = (activity as FragmentActivity).supportFragmentManager
            .findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        // Falls back to the destination's display name when it has no label; this is null when
        // there is no current destination.
        val screen = host.navController.currentDestination?.label ?: host.navController.currentDestination?.displayName
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        // A dialog has its own window outside the activity's decor view, so the latest dialog, if
        // it is still showing, is walked separately.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { collect(it.window!!.decorView, texts) }
        return "Screen: $screen\nTexts: ${texts.joinToString(" | ")}"
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // A hidden view hides all of its children, so the whole subtree is skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
