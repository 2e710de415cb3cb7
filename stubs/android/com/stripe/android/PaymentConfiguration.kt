// Stand-in for Stripe's Android SDK (billing, not rebuilt here): keeps the publishable key that
// the app hands it.
package com.stripe.android

import android.content.Context

class PaymentConfiguration {
    companion object {
        var publishableKey: String? = null
            private set

        fun init(context: Context, publishableKey: String) {
            // Kept in memory only; context ignored.
            this.publishableKey = publishableKey
        }
    }
}
