/*
 * Base class for the Robolectric UI tests. Each test gets a freshly started Backend whose apiUrl
 * is published as a system property. The static preference cache of mSharePrefarence is cleared,
 * so the new application's preferences are used. Tests then sign in directly if they need to,
 * launch MainActivity and drive it. Results from network threads reach the main looper only
 * through idle and waitUntil, which poll in real time. The remaining helpers find the current
 * navigation destination, the fragment on top and its grid.
 */
package com.privero.hdwallpaper

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.privero.hdwallpaper.backend.Backend
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.data.request.RequestLogin
import com.privero.hdwallpaper.ui.MainActivity
import com.privero.hdwallpaper.util.mSharePrefarence
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app from MainActivity against a fresh backend stand-in on a port of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected lateinit var backend: Backend
    protected lateinit var activity: MainActivity

    @Before
    fun startBackend() {
        backend = Backend().start()
        // Set in @Before, so it is in place before any test calls signIn or launch.
        System.setProperty("hdwallpaper.baseUrl", backend.apiUrl)
        // mSharePrefarence keeps the preferences of the first app it saw; each test has a new one.
        mSharePrefarence::class.java.getDeclaredField("mSharedPref").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopBackend() = backend.stop()

    protected fun launch(intent: Intent? = null): MainActivity {
        // setup() takes the activity through create, start and resume. A null intent makes
        // Robolectric build its default launch intent.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /** Follows the restart that login, logout and a subscription start. */
    protected fun followRestart(): MainActivity {
        // Takes the restart intent off the shadow's queue. launch then builds a new activity from
        // it, as the system would.
        val next = shadowOf(activity).nextStartedActivity
        assertTrue("MainActivity restarted", next?.component?.className == MainActivity::class.java.name)
        assertTrue(activity.isFinishing)
        return launch(next)
    }

    protected val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment).navController

    protected val screen get() = nav.currentDestination?.id

    /**
     * The last fragment of the NavHostFragment's child manager is the destination on top. That
     * includes dialog destinations such as login.
     */
    protected val fragment: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!
            .childFragmentManager.fragments.last()

    /**
     * Searches only the top fragment's views, and throws if the id is missing.
     */
    protected fun <T : View> view(id: Int): T = fragment.requireView().findViewById<T>(id)!!

    protected fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /** Lets the main thread run what the network threads handed it, until nothing more comes. */
    protected fun idle(millis: Long = 600) {
        // Runs in real time: every 20 ms the looper's queued tasks are run. Work posted by network
        // threads later in the window still gets handled, which a single idle() would miss.
        // idle(50) gives about three passes.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    protected fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // runCatching counts an exception in the condition as false. This lets conditions use !!
        // on views or holders that do not exist yet.
        while (!runCatching(condition).getOrDefault(false)) {
            // Fails the test once 10 seconds have passed without the condition turning true.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            idle(50)
        }
        // After success, the default 600 ms is given so work triggered by the same response can
        // finish.
        idle()
    }

    /** The grid of the screen open (on home, the grid of the tab shown). */
    protected val grid: RecyclerView get() = fragment.requireView().findViewById(R.id.recyclerView)!!

    /**
     * Compares the adapter's count exactly, ad rows included.
     */
    protected fun waitForGrid(rows: Int) = waitUntil("$rows rows") { grid.adapter!!.itemCount == rows }

    /** Row views of the grid that show a wallpaper or GIF (not an ad). */
    protected fun itemRows() = (0 until grid.adapter!!.itemCount).mapNotNull { position ->
        grid.scrollToPosition(position)
        idle(50)
        grid.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.findViewById<View>(R.id.btnFavorite) != null }
    }

    protected fun openHome(email: String? = "expired@mail.example", password: String = "expired-pass") {
        // Signing in before launch lets the activity start with a stored session. Passing null for
        // email goes through the auth chooser's login and its Skip button instead.
        if (email != null) signIn(email, password)
        launch()
        if (email == null) {
            waitUntil("auth chooser") { screen == R.id.authDestinationFragment }
            click(R.id.btnLogin)
            click(R.id.btnSkip)
        }
        waitUntil("home") { screen == R.id.homeFragment }
    }

    protected fun View.child(id: Int): View = findViewById(id)!!

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    protected fun prefs() = activity.getSharedPreferences("com.tmgroup.mess", 0)

    /** Signs in through the app's own repository and stores the session the way login does. */
    protected fun signIn(email: String, password: String) {
        val app = RuntimeEnvironment.getApplication()
        // Runs the app's own login against the backend, blocking the test thread. The !! calls
        // below fail the test if the backend returns no token or user.
        val login = runBlocking { AuthRepository(app).login(RequestLogin(password, email)) }
        // init must come before the saves, since the saves write through the preferences it
        // stores.
        mSharePrefarence.init(app)
        mSharePrefarence.saveToken(login.data!!.token!!)
        mSharePrefarence.saveIsLogin(true)
        // The id is stored as a string, matching the string reads of "user_id" in the tests.
        mSharePrefarence.write("user_id", login.data!!.user!!.id.toString())
    }
}
