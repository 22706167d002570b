/*
 * Shows message as a short Toast when run; AccountApi.showToast posts it to the main looper.
 */
package app.network

import android.content.Context
import android.widget.Toast

class ToastRunnable(private val context: Context, private val message: String) : Runnable {
    override fun run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
