package app.network

import android.content.Context
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Fetches api_website and website from a root endpoint and stores them through UserPrefs.
 */
class RootApi(private val context: Context, private val username: String) {
    var prefs = UserPrefs()
        private set
    private var done = false

    /**
     * Queues the root request against the primary, then the backup endpoints,
     * for at most three attempts or until a response has been handled.
     */
    fun requestWithFallback() {
        // attempt and currentUrl live in the companion object, so every RootApi instance shares
        // them. They are reset at each call.
        attempt = 0
        currentUrl = primaryUrl

        // The URL advances after each enqueue: attempt 0 uses primaryUrl, 1 uses backupUrl and 2
        // uses fallbackUrl. done is set only inside onResponse.
        while (attempt < 3 && !done) {
            try {
                HttpClientFactory().pinnedCall(currentUrl, context).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        e.printStackTrace()
                        call.cancel()
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // A non-2xx reply returns without setting done.
                        if (!response.isSuccessful) return response.close()
                        val body = response.body!!
                        val text = body.string()
                        try {
                            val json = JSONObject(text)
                            apiWebsite = json.getString("api_website")
                            website = json.getString("website")
                            done = true
                            // error() throws IllegalStateException if either field is null, and
                            // the catch below handles it.
                            val web = website ?: error("website")
                            val api = apiWebsite ?: error("api_website")
                            prefs.saveUserInfo(context, username, web, api)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            } catch (e: Exception) {
                Log.e("RootApi", "Request is not successful - $attempt")
            } finally {
                attempt++

                if (attempt == 1) {
                    currentUrl = backupUrl
                }

                if (attempt == 2) {
                    currentUrl = fallbackUrl
                }
            }
        }
    }

    companion object {
        private var apiWebsite: String? = null
        private var website: String? = null
        private var attempt = 0
        // The system property root.url, when set, replaces all three root addresses.
        private var primaryUrl = System.getProperty("root.url") ?: "https://203.0.113.1/root"
        private var backupUrl = System.getProperty("root.url") ?: "https://203.0.113.2/root"
        private var fallbackUrl = System.getProperty("root.url") ?: "https://203.0.113.3/root"
        private var currentUrl = ""
    }
}
