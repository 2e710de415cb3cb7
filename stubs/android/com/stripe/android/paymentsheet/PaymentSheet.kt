// Stand-in for Stripe's PaymentSheet (billing, not rebuilt here). It takes no payment: every
// sheet it presents ends Canceled, unless a test has called completeNextPaymentForTest() first.
package com.stripe.android.paymentsheet

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

class PaymentSheet(fragment: Fragment, private val callback: PaymentSheetResultCallback) {
    class Configuration(val merchantDisplayName: String, val customer: CustomerConfiguration? = null)

    class CustomerConfiguration(val id: String, val ephemeralKeySecret: String)

    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration? = null) {
        /**
         * Shows no sheet, ignores both arguments and never yields Failed; clearing the flag means
         * one test call completes one sheet.
         */
        val result = if (completeNext) PaymentSheetResult.Completed else PaymentSheetResult.Canceled
        completeNext = false
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }

    companion object {
        private var completeNext = false

        /** For tests only: the next sheet presented ends Completed, as if the user had paid. */
        fun completeNextPaymentForTest() {
            completeNext = true
        }
    }
}

fun interface PaymentSheetResultCallback {
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult)
}

sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()
    object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}
