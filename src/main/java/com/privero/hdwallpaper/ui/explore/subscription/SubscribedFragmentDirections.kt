/*
 * Supplies the argument-less navigation action from the subscription status screen to the premium
 * purchase screen, wrapping only its action id.
 */
package com.privero.hdwallpaper.ui.explore.subscription

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privero.hdwallpaper.R

class SubscribedFragmentDirections private constructor() {
  companion object {
    fun actionSubscribedFragmentToBecomePremiumFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subscribedFragment_to_becomePremiumFragment)
  }
}
