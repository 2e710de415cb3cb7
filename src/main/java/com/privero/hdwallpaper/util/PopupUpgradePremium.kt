/*
 * Every call inflates a fresh layout into a new Dialog, so nothing is kept between calls.
 */
package com.privero.hdwallpaper.util

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import androidx.navigation.NavController
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.databinding.PopupUpgradePremiumBinding

/**
 * Shown when a user without an active subscription opens a premium item; Upgrade leads to the
 * packages.
 */
object PopupUpgradePremium {
    fun show(context: Context, layoutInflater: LayoutInflater, navController: NavController) {
        val binding = PopupUpgradePremiumBinding.inflate(layoutInflater)
        val dialog = Dialog(context).apply { setContentView(binding.root) }
        binding.btnUpgrade.setOnClickListener {
            // Dismissed before navigating, so the dialog does not stay over the packages screen;
            // navigation goes by destination id, not by an action.
            dialog.dismiss()
            navController.navigate(R.id.becomePremiumFragment)
        }
        binding.btnClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
