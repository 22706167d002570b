/*
 * Builds a dialog from confirm_dialog whose confirm and cancel views first call the registered
 * ConfirmListener, if one is set, and then dismiss it. setLogoImg and setMsg return the dialog, so
 * they can be chained before show.
 */
package com.selnovik.tv.loading

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.selnovik.tv.R

/**
 * A logo and a message, with buttons that tell the listener and close the dialog.
 */
class ConfirmDialog(context: Context) : Dialog(context, R.style.Theme_Light_Dialog) {
    interface ConfirmListener {
        fun onConfirm()
        fun cancel()
    }

    /**
     * Stays null until setClickListener is called; until then both buttons only dismiss the
     * dialog.
     */
    private var listener: ConfirmListener? = null

    init {
        setContentView(R.layout.confirm_dialog)
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            listener?.cancel()
            dismiss()
        }
    }

    fun setLogoImg(id: Int): ConfirmDialog {
        findViewById<ImageView>(R.id.icon_view).setImageResource(id)
        return this
    }

    fun setMsg(text: String): ConfirmDialog {
        findViewById<TextView>(R.id.message).text = text
        return this
    }

    fun setClickListener(listener: ConfirmListener) {
        this.listener = listener
    }
}
