/*
 * init dismisses the dialog of the previous screen before building a new one, so only one dialog
 * is held at a time.
 */
package com.privero.hdwallpaper.util

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * One progress dialog for the current screen. init binds it to that screen's context; show and
 * dismiss do nothing before the first init.
 */
object CustomProgress {
    private var dialog: Dialog? = null

    fun init(context: Context) {
        dialog?.dismiss()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            // Back cannot close it, so every show must be followed by a dismiss on each result
            // path.
            setCancelable(false)
        }
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
