/*
 * Drives the profile and profile-edit screens end to end through the shared test base. Each test
 * signs in as the premium fixture account, moves between screens by clicking views, and waits on
 * screen or view state because the data arrives from the backend asynchronously. Saves are checked
 * twice: once on screen, and once by reading the profile back through AuthRepository, so a pass
 * shows the server stored the change. The edit tests call openEdit first, because it asserts that
 * the edit screen is reached before any field is touched.
 */
package com.privero.hdwallpaper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.data.request.RequestLogin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class ProfileTest : AppTest() {
    /**
     * Reads a TextView's current text as a String, so it can be compared with plain literals.
     */
    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun openEdit() {
        openHome("premium@mail.example", "premium-pass")
        click(R.id.profileImage)
        // The name comes from the server after the profile screen opens, so the helper waits for
        // it before clicking edit.
        waitUntil("profile") { text(R.id.name) == "Premium Pat" }
        click(R.id.btnEditProfile)
        assertEquals(R.id.profileEditFragment, screen)
    }

    /**
     * Fetches the profile straight from the repository and blocks the test thread while it does;
     * the !! fails the test if the response has no data.
     */
    private fun profile() = runBlocking { AuthRepository(activity).profile() }.data!!

    @Test
    fun profileShowsTheUserAndTheSubscription() {
        openHome("premium@mail.example", "premium-pass")
        click(R.id.profileImage)
        waitUntil("profile") { text(R.id.name) == "Premium Pat" }
        assertEquals("premium@mail.example", text(R.id.email))
        assertEquals("5550101", text(R.id.phone))
        assertTrue(view<View>(R.id.layoutSubscribedAlready).isShown)
        // Checks only the shape of the expiry date (a two-digit day, a month word and a four-digit
        // year), since the exact value comes from the server.
        assertTrue(text(R.id.validateTill).matches(Regex("\\d\\d \\w+ \\d{4}")))
        assertTrue(!view<View>(R.id.notSubscribed).isShown)
        click(R.id.btnSubscribe)
        assertEquals(R.id.subscribedFragment, screen)
    }

    @Test
    fun editChecksTheFieldsHereAndShowsTheServersFieldErrors() {
        openEdit()
        assertEquals("Premium Pat", view<EditText>(R.id.nameEt).text.toString())
        view<EditText>(R.id.emailEt).setText("not-an-email")
        click(R.id.btnSave)
        // A malformed email is refused on the device: the error is already set right after the
        // click, with no wait.
        assertEquals("Please Give Valid Email", view<EditText>(R.id.emailEt).error)

        view<EditText>(R.id.emailEt).setText("expired@mail.example")
        click(R.id.btnSave)
        // A well-formed email that belongs to another fixture account passes the local check, so
        // this error comes back from the server and needs a wait.
        waitUntil("server error") { view<EditText>(R.id.emailEt).error == "The email has already been taken." }
    }

    @Test
    fun aPickedPhotoIsCompressedUploadedAndSavedWithTheProfile() {
        openEdit()
        // SDK 35 grants no legacy storage permission, and the pick needs none.
        click(R.id.btnChangePhoto)
        // Robolectric records started activities instead of launching them; the picker intent is
        // taken from that record and answered by hand.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = Uri.parse("content://media/picked/1")
        // No real file lies behind the URI, so the test registers a PNG from the repo as the
        // stream the content resolver returns for it.
        shadowOf(activity.contentResolver).registerInputStream(photo, File("stubs/backend/images/red.png").inputStream())
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        // The upload runs as soon as the pick returns, before save is pressed; its toast is the
        // sign that it finished.
        waitUntil("uploaded") { ShadowToast.getTextOfLatestToast() == "File uploaded." }

        view<EditText>(R.id.nameEt).setText("Pat Premium")
        click(R.id.btnSave)
        waitUntil("saved") { screen == R.id.profileFragment }
        assertEquals("Pat Premium", profile().name)
        // The stored image URL must lie under the backend's uploads path, which shows that the
        // uploaded file was saved and not the picked content URI.
        assertTrue(profile().image!!.startsWith(backend.baseUrl + "uploads/"))
    }

    @Test
    fun aPasswordChangeNeedsTheOldPasswordAndThenLogsIn() {
        openEdit()
        click(R.id.btnChangePass)
        view<EditText>(R.id.passCurrentEt).setText("not-my-password")
        view<EditText>(R.id.passNewEt).setText("another-pass")
        view<EditText>(R.id.passConET).setText("another-pass")
        click(R.id.btnSave)
        // A wrong current password is only caught by the server, so the test waits for this field
        // error.
        waitUntil("old password error") { view<EditText>(R.id.passCurrentEt).error == "The old password is incorrect." }

        view<EditText>(R.id.passCurrentEt).setText("premium-pass")
        click(R.id.btnSave)
        waitUntil("saved") { screen == R.id.profileFragment }
        // Logging in with the new password proves the change reached the server; the test expects
        // id 1 for this account.
        val login = runBlocking { AuthRepository(activity).login(RequestLogin("another-pass", "premium@mail.example")) }
        assertEquals(1, login.data!!.user!!.id)
    }
}
