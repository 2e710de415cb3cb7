/*
 * Wraps Android UI calls and form checks in one-line functions. Each extension form only calls the
 * plain one, so each behaviour is written once.
 */
package com.privero.hdwallpaper.util

import android.content.Context
import android.text.Spanned
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.core.text.HtmlCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

/**
 * Small helpers the screens share. Several are called both as f(x) and as x.f(), so both forms
 * are here; the extension forms get their own JVM names.
 */
fun toast(context: Context, message: String) =
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

/**
 * Without a distinct JVM name, toast(Context, String) and Context.toast(String) compile to the
 * same JVM signature and clash.
 */
@JvmName("toastOf")
fun Context.toast(message: String) = toast(this, message)

/**
 * LENGTH_LONG, unlike the short toast above.
 */
fun snackbar(view: View, message: String) =
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()

@JvmName("snackbarOf")
fun View.snackbar(message: String) = snackbar(this, message)

/**
 * loadLabel returns the manifest label, or the package name when no label is set.
 */
fun appName(context: Context): String =
    context.applicationInfo.loadLabel(context.packageManager).toString()

@JvmName("appNameOf")
fun Context.appName() = appName(this)

/**
 * Legacy mode puts two newlines between block elements such as paragraphs.
 */
fun String.fromHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

fun removeError(layout: TextInputLayout) {
    layout.error = null
    // Turning isErrorEnabled off also drops the space kept for the error line, so the layout
    // shrinks back.
    layout.isErrorEnabled = false
}

@JvmName("removeErrorOf")
fun TextInputLayout.removeError() = removeError(this)

/**
 * Whitespace-only input such as "  " fails.
 */
fun isValidName(name: String) = name.isNotBlank()

@JvmName("isValidNameOf")
fun String.isValidName() = isValidName(this)

/**
 * The whole string must match Patterns.EMAIL_ADDRESS, not just part of it.
 */
fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

@JvmName("isValidEmailOf")
fun String.isValidEmail() = isValidEmail(this)

/**
 * Only an extension form exists here; Patterns.PHONE allows digits with separators such as +,
 * spaces, dashes and brackets.
 */
fun String.isValidPhone() = Patterns.PHONE.matcher(this).matches()

/**
 * At least 8 characters, the backend's own minimum.
 */
fun isValidPassword(password: String) = password.length >= 8

@JvmName("isValidPasswordOf")
fun String.isValidPassword() = isValidPassword(this)

/**
 * Exact, case-sensitive comparison: "Abc12345" against "abc12345" fails.
 */
fun String.isValidConfirmPass(password: String) = this == password
