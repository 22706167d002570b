/*
 * Shows a message as a short toast in the given context.
 */
package app.toast

import android.content.Context
import android.widget.Toast

class ToastHelper {

    fun showToast(context: Context, message: String){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
