/*
 * Builds a ConfirmDialog with the given logo and message, attaches a NoOpDialogListener and shows
 * it, so it must run on the main thread.
 */
package app.network

import android.content.Context
import com.selnovik.tv.loading.ConfirmDialog

class DialogRunnable(
    private val context: Context,
    private val logo: Int,
    private val content: String
) : Runnable {
    override fun run() {
        val dialog = ConfirmDialog(context)
        dialog.setLogoImg(logo).setMsg(content)
        dialog.setClickListener(NoOpDialogListener())
        dialog.show()
    }
}
