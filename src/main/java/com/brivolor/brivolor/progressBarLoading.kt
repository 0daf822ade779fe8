/*
 * Builds a non-cancelable dialog holding only a ProgressBar, which callers show and dismiss.
 */
package com.brivolor.brivolor

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A modal spinner shown while a request runs. */
class progressBarLoading {
    companion object {
        fun LoadingSpinner(context: Context?): Dialog {
            // A null context throws here before any dialog exists.
            val dialog = Dialog(context!!)
            dialog.setContentView(ProgressBar(context))
            dialog.setCancelable(false)
            return dialog
        }
    }
}
