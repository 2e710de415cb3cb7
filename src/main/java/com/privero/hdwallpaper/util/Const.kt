/*
 * Holds two compile-time string constants: a base URL and an email address.
 */
package com.privero.hdwallpaper.util

object Const {

    const val BASE_URL = "https://hdwp.example/"
    const val OFFLINE_BUY_EMAIL = "admin@mail.example"
}
