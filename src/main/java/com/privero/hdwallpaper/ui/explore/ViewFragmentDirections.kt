/*
 * Offers the single navigation action from the view screen back to the home screen, passing no
 * arguments.
 */
package com.privero.hdwallpaper.ui.explore

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R

class ViewFragmentDirections private constructor() {
  companion object {
    fun actionViewFragmentToHomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_viewFragment_to_homeFragment)
  }
}
