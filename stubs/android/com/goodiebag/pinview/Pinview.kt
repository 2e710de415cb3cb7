// Stand-in for com.goodiebag:pinview (not served here): a six-digit PIN field with the members
// that OtpFragment calls. The listener hears of the PIN once all six digits are in.
package com.goodiebag.pinview

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged

class Pinview(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    fun interface PinViewEventListener {
        fun onDataEntered(pinview: Pinview, fromUser: Boolean)
    }

    private var listener: PinViewEventListener? = null

    val value: String
        get() = text.toString()

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        // Reports fromUser as true even when the text is set in code, unlike the library, which
        // passes false then.
        doAfterTextChanged { if (it?.length == PIN_LENGTH) listener?.onDataEntered(this, true) }
    }

    fun setPinViewEventListener(listener: PinViewEventListener) {
        this.listener = listener
    }

    companion object {
        private const val PIN_LENGTH = 6
    }
}
