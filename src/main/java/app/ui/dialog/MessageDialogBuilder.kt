/*
 * Builds a custom-layout dialog, 85% of the screen width, with an optional title, HTML message,
 * icon and one or two buttons. build() must run first, since it inflates the layout and assigns
 * every view the setters touch. The setters fill in text and record which parts were set in
 * boolean flags. show() then calls refresh(), which turns those flags into view visibility before
 * displaying the dialog. Every method except show() returns the builder for chaining.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.paymentwall.pwunifiedsdk.R

class MessageDialogBuilder(val context: Context) {

    /**
     * The display is read once at construction; build() uses its size for the dialog width.
     */
    private val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    /**
     * These flags are written by the setters and read by refresh(), which decides from them which
     * views become visible at show time.
     */
    private var titleSet = false
    private var messageSet = false
    private var inputEnabled = false
    private var iconShown = false
    private var confirmSet = false
    private var cancelSet = false

    private lateinit var root: LinearLayout
    private lateinit var titleView : TextView
    private lateinit var messageView : TextView
    private lateinit var inputView : EditText
    private lateinit var inputLayout : LinearLayout
    private lateinit var inputIcon : ImageView
    private lateinit var confirmLayout : LinearLayout
    private lateinit var cancelLayout : LinearLayout
    private lateinit var confirmButton : TextView
    private lateinit var cancelButton : TextView
    /**
     * Unlike the other views this one is nullable; before build() it is null, so setIcon() called
     * early does nothing instead of throwing.
     */
    private var iconView : ImageView? = null

    private lateinit var divider: ImageView
    private lateinit var dialog : Dialog

    /**
     * Call build() first: every setter writes to views that build() assigns. An empty title hides
     * the view here and is not recorded, so refresh() keeps it hidden.
     */
    fun setTitle(title: String) : MessageDialogBuilder {
        if ("" == title) {
            titleView.visibility = View.GONE
        } else {
            titleSet = true
            titleView.text = title
        }
        return this
    }

    fun build() : MessageDialogBuilder {

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_default, null)
        root = dialogView.findViewById(R.id.root)

        // title
        titleView = dialogView.findViewById(R.id.title)
        // Every section starts hidden; refresh() reveals only those that the flags mark as set.
        titleView.visibility = View.GONE // gone by default

        // message
        messageView = dialogView.findViewById(R.id.message)
        messageView.visibility = View.GONE // gone by default

        // input
        inputView = dialogView.findViewById(R.id.input)
        inputView.visibility = View.GONE

        inputLayout = dialogView.findViewById(R.id.input_icon_root)
        inputLayout.visibility = View.GONE

        inputIcon = dialogView.findViewById(R.id.input_icon)

        // buttons
        cancelButton = dialogView.findViewById(R.id.cancel)
        confirmButton = dialogView.findViewById(R.id.confirm)
        cancelLayout = dialogView.findViewById(R.id.cancel_layout)
        confirmLayout = dialogView.findViewById(R.id.confirm_layout)

        // divider
        divider = dialogView.findViewById(R.id.divider)
        divider.visibility = View.GONE

        // icon
        iconView = dialogView.findViewById(R.id.icon_view)

        dialog = Dialog(context, R.style.Theme_Light_Dialog)

        dialog.setContentView(dialogView)

        val size = Point()
        display.getSize(size)
        // The width is 85% of the display width in pixels, and the height wraps the content. For
        // example, a 1080 px wide screen gives (1080*0.85).toInt() = 918 px.
        root.layoutParams = FrameLayout.LayoutParams((size.x*0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        return this

    }

    fun setIcon(drawableId: Int) : MessageDialogBuilder {
        // The icon is made visible here at once rather than through a flag, because refresh()
        // never touches iconView.
        iconView?.let {
            it.visibility = View.VISIBLE
            it.setImageDrawable(context.resources.getDrawable(drawableId))
        }
        return this
    }


    fun setConfirmButton(buttonText: String, listener: () -> Unit) : MessageDialogBuilder {
        // Marking confirmSet makes refresh() show this button. If a cancel button is also set,
        // refresh() shows the divider between them as well.
        confirmSet = true
        if ("" == buttonText) {
            confirmButton.text = context.getString(R.string.confirm)
        }else {
            confirmButton.text = buttonText
        }
        // The listener runs before dismiss(), so it acts while the dialog is still showing.
        confirmButton.setOnClickListener {
            listener()
            dialog.dismiss()
        }
        return this
    }

    /**
     * An empty text falls back to the cancel string. A click runs the listener and then dismisses
     * the dialog.
     */
    fun setCancelButton(buttonText: String, listener: () -> Unit) : MessageDialogBuilder {
        cancelSet = true
        if ("" == buttonText) {
            cancelButton.text = context.getString(R.string.cancel)
        } else {
            cancelButton.text = buttonText
        }
        cancelButton.setOnClickListener {
            listener()
            dialog.dismiss()
        }
        return this
    }

    @Suppress("DEPRECATION")
    fun setMessage(msg: String) : MessageDialogBuilder{
        messageSet = true
        // An empty message shows a default info string but still counts as set, so refresh() does
        // not add the default title.
        if ("" == msg) {
            messageView.text = context.getString(R.string.info_default)
        } else {
            // API 24 and later use the overload that takes flags; older versions need the
            // single-argument form, which is deprecated since N.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                messageView.text = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
            } else {
                messageView.text = Html.fromHtml(msg)
            }
        }
        return this
    }

    fun show() {
        // Because refresh() runs on every show(), views that setters reveal after an earlier
        // show() appear on the next one.
        refresh()
        dialog.show()
    }

    private fun refresh() {
        // With neither a title nor a message, a default title is shown so the dialog never appears
        // blank.
        if(!titleSet && !messageSet) {
            titleView.text = context.getString(R.string.default_title)
            titleView.visibility = View.VISIBLE
        }
        if (titleSet) {
            titleView.visibility = View.VISIBLE
        }
        if (inputEnabled) {
            inputView.visibility = View.VISIBLE
        }
        if (messageSet) {
            messageView.visibility = View.VISIBLE
        }
        if (iconShown) {
            inputLayout.visibility = View.VISIBLE
            inputIcon.visibility = View.GONE
        }
        // With no button set, a default confirm button that only dismisses the dialog is shown.
        if (!confirmSet && !cancelSet) {
            confirmButton.text = context.getString(R.string.confirm)
            confirmLayout.visibility = View.VISIBLE
            confirmButton.setOnClickListener {
                dialog.dismiss()
            }
        }
        // Together these four checks cover every combination of confirmSet and cancelSet. The
        // divider appears only when both buttons are shown; with a single button, the other layout
        // and the divider stay hidden.
        if (confirmSet && cancelSet) {
            confirmLayout.visibility = View.VISIBLE
            cancelLayout.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
        }
        if (confirmSet && !cancelSet) {
            confirmLayout.visibility = View.VISIBLE
            cancelLayout.visibility = View.GONE
            divider.visibility = View.GONE
        }
        if (!confirmSet && cancelSet) {
            confirmLayout.visibility = View.GONE
            cancelLayout.visibility = View.VISIBLE
            divider.visibility = View.GONE
        }
    }

}
