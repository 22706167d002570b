/*
 * Confirm listener ignoring both callbacks, which DialogRunnable attaches to every dialog.
 */
package app.network

import com.selnovik.tv.loading.ConfirmDialog

class NoOpDialogListener : ConfirmDialog.ConfirmListener {
    override fun onConfirm() {}

    override fun cancel() {}
}
