/*
 * Pairs a tab's id, which is given to its page fragment, with its title.
 */
package com.privero.hdwallpaper.data.model

data class TabModel(
    val id:Int,
    val title:String
)
