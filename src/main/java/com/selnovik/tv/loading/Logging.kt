package com.selnovik.tv.loading

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import com.selnovik.tv.R

/**
 * The loading dialog. Dialog.dismiss may be called from any thread: it posts to the dialog's own.
 */
class Logging(context: Context) : Dialog(context, R.style.loading_dialog) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
