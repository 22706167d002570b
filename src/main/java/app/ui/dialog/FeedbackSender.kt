/*
 * Posts a user's feedback message to the account API as a form of key/value pairs and shows a
 * thank-you toast when the server answers with HTTP 200.
 */
package app.ui.dialog

import android.content.Context

import app.network.AccountApi
import app.network.HttpClientFactory

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import java.io.IOException

class FeedbackSender {
    fun sendFeedback(
        context: Context,
        message: String,
        api_website: String,
        uid: String,
        token: String
    ) {

        val httpClient = HttpClientFactory()
        // The form carries uid, token and message as given, plus a fixed client type and the
        // version constant from the companion object.
        val data: HashMap<String, String> = HashMap()
        data["uid"] = uid
        data["token"] = token
        data["message"] = message
        data["client_type"] = "Android"
        data["version"] = version
        // enqueue sends the request asynchronously, so sendFeedback returns before any answer and
        // FeedbackCallback receives the result later.
        httpClient.postCall(data, api_website + "/Api/User/feedback").enqueue(FeedbackCallback(context))
    }

    private class FeedbackCallback(private val context: Context) : Callback {
        override fun onResponse(call: Call, response: Response) {
            if (response.code == 200) {
                AccountApi.showToast(context, context.getString(R.string.thank_feedback))
            }
            // The response is closed on every path through onResponse, including non-200 codes,
            // which releases its connection.
            response.close()
        }

        override fun onFailure(call: Call, e: IOException) {
        }
    }

    companion object {
        private const val version = "1.0.1"
    }
}
