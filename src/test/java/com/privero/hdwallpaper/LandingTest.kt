/*
 * Checks the screens for users who are not signed in: the auth chooser, login, register, forgot
 * password, OTP and setting a new password. Forms are filled with setText on their EditTexts and
 * submitted by clicks. Local validation errors are read from the TextInputLayouts. Server results
 * show up as field errors, toasts, navigation or a restart. The codes sent by email are read back
 * from the backend log.
 */
package com.privero.hdwallpaper

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.goodiebag.pinview.Pinview
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class LandingTest : AppTest() {
    private fun openChooser() {
        launch()
        waitUntil("auth chooser") { screen == R.id.authDestinationFragment }
    }

    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    /**
     * Gives null when the layout shows no error.
     */
    private fun error(id: Int) = view<TextInputLayout>(id).error?.toString()

    /**
     * Takes the newest mail logged for that address; its last six characters are the code.
     */
    private fun sentCode(email: String) = backend.log.last { it.startsWith("mail to $email") }.takeLast(6)

    /**
     * Goes from the chooser through login's Forgot link, sends the email, and waits until the OTP
     * screen opens.
     */
    private fun openOtp(email: String) {
        openChooser()
        click(R.id.btnLogin)
        click(R.id.btnForgot)
        assertEquals(R.id.forgotFragment, screen)
        type(R.id.emailEt, email)
        click(R.id.getOtpBtn)
        waitUntil("OTP screen") { screen == R.id.otpFragment }
    }

    @Test
    fun authChooserOpensLoginRegisterAndTheCompanySite() {
        openChooser()
        click(R.id.btnLogin)
        assertEquals(R.id.loginFragment, screen)
        // Opened from the chooser, login gets enableBack set to true.
        assertEquals(true, nav.currentBackStackEntry!!.arguments!!.getBoolean("enableBack"))
        nav.popBackStack()
        idle()
        click(R.id.btnRegister)
        assertEquals(R.id.registerFragment, screen)
        nav.popBackStack()
        idle()
        click(R.id.btnCcn)
        val site = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals("https://company.example/", site.dataString)
    }

    @Test
    fun backOnLoginReturnsWhereEnableBackSaysSoAndElseLeavesTheApp() {
        openChooser()
        click(R.id.btnLogin)
        (fragment as DialogFragment).requireDialog().onBackPressed()
        idle()
        assertEquals(R.id.authDestinationFragment, screen)
        assertFalse(activity.isFinishing)

        click(R.id.btnRegister)
        click(R.id.btnLogin)
        assertEquals(R.id.loginFragment, screen)
        (fragment as DialogFragment).requireDialog().onBackPressed()
        idle()
        // Login reached from the register screen finishes the activity on back instead of
        // returning.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun registerRejectsABadEmailHereAndATakenEmailAtTheServer() {
        openChooser()
        click(R.id.btnRegister)
        type(R.id.nameEt, "New User")
        type(R.id.emailEt, "not-an-email")
        type(R.id.phoneEt, "5550199")
        type(R.id.passwordEt, "new-user-pass")
        click(R.id.btnRegister)
        assertEquals("Please give a valid Email", error(R.id.emailLayout))
        assertTrue(backend.log.none { it.startsWith("POST auth/register") })

        type(R.id.emailEt, "premium@mail.example")
        click(R.id.btnRegister)
        // A taken email passes the local check, and the server's message appears on the same email
        // field.
        waitUntil("server field error") { error(R.id.emailLayout) == "The email has already been taken." }
        assertEquals(R.id.registerFragment, screen)
    }

    @Test
    fun registerSignsTheNewUserInAndGoesHome() {
        openChooser()
        click(R.id.btnRegister)
        // Waits for the settings so that the terms button has content to open.
        waitUntil("settings") { backend.log.contains("GET setting") }
        click(R.id.btnTerms)
        assertEquals(R.id.privacyDetailsFragment, screen)
        assertEquals("Terms & Conditions", view<TextView>(R.id.title).text.toString())
        nav.popBackStack()
        idle()
        type(R.id.nameEt, "New User")
        type(R.id.emailEt, "new@mail.example")
        type(R.id.phoneEt, "5550199")
        type(R.id.passwordEt, "new-user-pass")
        click(R.id.btnRegister)
        waitUntil("home") { screen == R.id.homeFragment }
        assertTrue(prefs().getBoolean("is_login_key", false))
        // The token is stored with its "Bearer " prefix.
        assertTrue(prefs().getString("token_key", "")!!.startsWith("Bearer "))
        // The backend assigns id 3 to the newly registered user.
        assertEquals("3", prefs().getString("user_id", null))
    }

    @Test
    fun loginShowsAWrongPasswordThenStoresTheSessionAndRestartsIntoHome() {
        openChooser()
        click(R.id.btnLogin)
        type(R.id.emailEt, "premium@mail.example")
        type(R.id.passwordEt, "wrong-password")
        click(R.id.btnLogin)
        // A wrong password is reported by the server on the password field, and the user stays on
        // login.
        waitUntil("password error") { error(R.id.passwordLayout) == "The password is incorrect." }

        type(R.id.passwordEt, "premium-pass")
        click(R.id.btnLogin)
        // A successful login restarts the activity instead of navigating, so followRestart picks
        // up the new instance.
        waitUntil("restart") { activity.isFinishing }
        assertEquals("1", prefs().getString("user_id", null))
        assertTrue(prefs().getString("token_key", "")!!.startsWith("Bearer "))
        followRestart()
        waitUntil("home") { screen == R.id.homeFragment }
    }

    @Test
    fun forgotPasswordSendsACodeAndOpensOtpForThatEmail() {
        openOtp("expired@mail.example")
        assertEquals("expired@mail.example", view<TextView>(R.id.email).text.toString())
        // toInt fails on any non-digit, and the round trip drops leading zeros. So "012345" would
        // give length 5 and fail. The code must be six digits with no leading zero.
        assertEquals(6, sentCode("expired@mail.example").toInt().toString().length)
    }

    @Test
    fun otpRejectsAWrongCodeResendsAfterTheCountdownAndAcceptsTheSentCode() {
        openOtp("expired@mail.example")
        // Filling all six boxes submits the code without a button press.
        view<Pinview>(R.id.otpView).setText("000000")
        waitUntil("code rejected") { ShadowToast.getTextOfLatestToast() == "The verification code is invalid." }
        assertEquals(R.id.otpFragment, screen)

        assertEquals(View.GONE, view<View>(R.id.resendOtpBtn).visibility)
        // Advances the paused main looper's clock by 61 seconds, so the resend countdown runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(View.VISIBLE, view<View>(R.id.resendOtpBtn).visibility)
        click(R.id.resendOtpBtn)
        // The resend is a second mail to the same address, and sentCode then reads the newer code.
        waitUntil("a second code") { backend.log.count { it.startsWith("mail to expired@mail.example") } == 2 }
        assertEquals(View.GONE, view<View>(R.id.resendOtpBtn).visibility)
        // After a resend the button hides again and the countdown text shows.
        assertEquals(View.VISIBLE, view<View>(R.id.resendText).visibility)

        view<Pinview>(R.id.otpView).setText(sentCode("expired@mail.example"))
        waitUntil("new password screen") { screen == R.id.newPassFragment }
        // The email is passed on to the new password screen as a navigation argument.
        assertEquals("expired@mail.example", nav.currentBackStackEntry!!.arguments!!.getString("email"))
    }

    @Test
    fun aNewPasswordIsCheckedSavedAndThenLogsIn() {
        openOtp("expired@mail.example")
        view<Pinview>(R.id.otpView).setText(sentCode("expired@mail.example"))
        waitUntil("new password screen") { screen == R.id.newPassFragment }
        type(R.id.passwordEt, "brand-new-pass")
        type(R.id.confirmPasswordEt, "brand-new-typo")
        click(R.id.btnSave)
        // A mismatched confirmation is caught locally before any save.
        assertEquals("Password and confirmation do not match", error(R.id.confirmPasswordLayout))

        type(R.id.confirmPasswordEt, "brand-new-pass")
        click(R.id.btnSave)
        waitUntil("pass complete") { screen == R.id.passCompleteFragment }
        click(R.id.btnLogin)
        type(R.id.emailEt, "expired@mail.example")
        type(R.id.passwordEt, "brand-new-pass")
        click(R.id.btnLogin)
        // Login with the new password restarts the app, which shows the backend stored it.
        waitUntil("restart") { activity.isFinishing }
    }
}
