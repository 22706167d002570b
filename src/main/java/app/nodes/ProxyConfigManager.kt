/*
 * Fetches a proxy node list from a server, decrypts it and writes its HTTPS entries into the
 * httpsConf table, while separately asking the server whether a newer app version exists.
 * loadNodeList is the entry point: it stores the context in the companion object, queues the list
 * request and then the version check. The two requests are handled by independent OkHttp
 * callbacks. The list callback decrypts the payload with a key built around the token and passes
 * it to parseNodes. The version callback fills the shared update fields and shows the dialog from
 * buildUpdateDialog, posting all UI work to the main looper.
 */
package app.nodes

import android.content.ContentValues
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.database.DatabaseManager
import app.network.AccountApi
import app.network.HttpClientFactory
import app.network.TeaCipher
import app.ui.dialog.MessageDialogBuilder
import com.selnovik.tv.loading.Logging
import com.paymentwall.pwunifiedsdk.R
import net.sqlcipher.database.SQLiteConstraintException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class ProxyConfigManager {

    /**
     * State shared by every instance: appContext must be set by loadNodeList before parseNodes
     * runs, the update fields are written by VersionCheckCallback, and the node fields are scratch
     * values rewritten for each array entry.
     */
    companion object {
        private lateinit var appContext: Context
        private var updateUrl: String? = null
        private var versionCode: String? = null
        private var forceUpdate: String? = null
        private var updateVersion: String? = null
        private var updateSize: String? = null

        private var vipUser: String? = null
        private var host: String? = null
        private var pluginOPTS: String? = null
        private var port: String? = null
        private var method: String? = null
        private var password: String? = null

        /**
         * The string is resolved on the calling thread, but the Toast is posted to the main looper
         * because callers run inside OkHttp callbacks off the UI thread.
         */
        private fun showToast(context: Context, resourceId: Int) {
            val text = context.getText(resourceId)
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
        }

        private fun showDialog(dialog: MessageDialogBuilder?) {
            dialog?.let {
                Handler(Looper.getMainLooper()).post { it.show() }
            }
        }
    }

        /**
         * Returns at once with an error toast and no request when uid or token is empty. Otherwise
         * every failure path (transport error, non-200 status, nonzero err, malformed JSON)
         * dismisses the loading dialog and shows the same toast.
         */
        fun loadNodeList(uid: String, token: String, list_url: String, c: Context) {
        appContext = c
        if (uid.isNullOrEmpty() || token.isNullOrEmpty()) {
            showToast(c, R.string.error_vpn)
            return
        }
        val loadingDialog = Logging(c)
        loadingDialog.show()
        val updateDialog = buildUpdateDialog(c)
        // Key that decrypts the node list returned by the server
        val apiKey = "BWAjPh${token}FhShxnc5"

                val params = HashMap<String, String>().apply {
            put("uid", uid)
            put("token", token)
            put("client_type", "Android")
            put("version", "1.0.1")
        }
        // The call is asynchronous, so execution continues straight to checkVersion while the
        // callbacks run later on a background thread.
        HttpClientFactory().postCall(params, "$list_url/Api/User/getAllNodeList").enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                                loadingDialog.dismiss()
                showToast(c, R.string.error_vpn)
            }
            override fun onResponse(call: Call, response: Response) {
                if (response.code == 200) {
                    val responseBody = response.body!!.string()
                    try {
                        val json = JSONObject(responseBody)
                        if (json.getInt("err") == 0) {
                            val encryptedData = json.getString("data")
                            // If TeaCipher returns null, the empty string makes JSONArray throw
                            // inside parseNodes, which has already cleared the table, so it ends
                            // up empty.
                            val decrypted = decryptValue(encryptedData, apiKey)
                            parseNodes(decrypted)
                            loadingDialog.dismiss()
                        } else {
                            loadingDialog.dismiss()
                            showToast(c, R.string.error_vpn)
                        }
                    } catch (e: JSONException) {
                        loadingDialog.dismiss()
                        e.printStackTrace()
                        showToast(c, R.string.error_vpn)
                    }
                } else {
                    response.close()
                    loadingDialog.dismiss()
                    showToast(c, R.string.error_vpn)
                }
            }
        })

                // Runs as soon as the list request is queued, so the two responses can arrive in
                // either order, and an update dialog may replace the loading dialog before the
                // nodes are stored.
                checkVersion(list_url, loadingDialog, updateDialog)
    }

        fun checkVersion(baseUrl: String?, loadingDialog: Logging, updateDialog: MessageDialogBuilder) {
        HttpClientFactory().getCall("$baseUrl/Api/Index/CheckWGVersion?version=1.0").enqueue(VersionCheckCallback(loadingDialog, updateDialog))
    }

        /**
         * The key is converted with Kotlin's default UTF-8 encoding before decryption.
         */
        fun decryptValue(ciphertext: String, key: String): String {
        return TeaCipher.decryptFromBase64(ciphertext, key.toByteArray()) ?: ""
    }

        /**
         * Clears the table first, ignoring any failure, then writes one row per entry whose
         * node_type is HTTPS and skips all other types. A JSONException stops the loop and keeps
         * the rows already written.
         */
        fun parseNodes(data: String) {
                val dbManager = DatabaseManager.getInstance(appContext)
        try { dbManager.clearTable("httpsConf") } catch (e: Exception) { }
        try {
            val jsonArray = JSONArray(data)
            val size = jsonArray.length()
            for (i in 0 until size) {
                val node = jsonArray.getJSONObject(i)
                if (node.get("node_type").toString() != "HTTPS") continue
                val flag = node.get("flag").toString()
                // The country code is the text before the first dot, e.g. "us.png" gives "us"; a
                // flag with no dot is kept whole.
                val countryCode = flag.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                val vipFlag = node.get("vip").toString()
                val nodeAddress = node.get("node_conf").toString()
                // Resetting here stops values from the previous node leaking into this row. Cases
                // not matched below, such as vip "0" with an empty node_conf, store null in these
                // columns.
                vipUser = null; host = null; port = null; pluginOPTS = null; method = null; password = null
                // A VIP entry without a configuration gets fixed placeholder values and vip_user
                // "0", while method and password stay null.
                if (vipFlag == "1" && nodeAddress.isEmpty()) {
                    vipUser = "0"; host = "1.1.1.1"; port = "44"; pluginOPTS = ""
                } else {
                    // node_conf is "host:pluginHost:port:method:password"
                    if (vipFlag == "1") {
                        vipUser = "1"
                        // Example: "h1:h2:8443:m:pw" gives host h1, pluginOPTS "host=h2;tls", port
                        // 8443, method m, password pw. Trailing empty fields are dropped by
                        // dropLastWhile.
                        val parts = nodeAddress.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        host = parts[0]; pluginOPTS = "host=" + parts[1] + ";tls"
                        port = parts[2]; method = parts[3]; password = parts[4]
                    }
                    // Parses node_conf exactly like the VIP branch; only vip_user differs.
                    if (vipFlag == "0" && nodeAddress.isNotEmpty()) {
                        vipUser = "0"
                        val parts = nodeAddress.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        host = parts[0]; pluginOPTS = "host=" + parts[1] + ";tls"
                        port = parts[2]; method = parts[3]; password = parts[4]
                    }
                }
                // The vip column keeps the raw flag and https is always "1".
                val values = ContentValues().apply {
                    put("host", host); put("name", node.get("node_name").toString()); put("reg", countryCode)
                    put("vip", vipFlag); put("vip_user", vipUser); put("pluginOPTS", pluginOPTS)
                    put("port", port); put("method", method); put("password", password); put("https", "1")
                }
                try {
                    // A constraint violation falls back to updating the row with the same name.
                    // Any other failure, in either the insert or the update, is swallowed and the
                    // node is skipped.
                    try { dbManager.insert("httpsConf", values) }
                    catch (e: SQLiteConstraintException) {
                        // Node already stored: update it by name
                        val name = values.get("name").toString()
                        dbManager.update("httpsConf", values, "name=?", arrayOf(name))
                    }
                } catch (e: Exception) { }
            }
        } catch (e: JSONException) { e.printStackTrace() }
    }

    /**
     * A non-200 response is closed and ignored, and a nonzero err or malformed data changes
     * nothing. Otherwise five fields from data are copied into the companion before the version
     * comparison.
     */
    class VersionCheckCallback(private val loadingDialog: Logging, private val updateDialog: MessageDialogBuilder) : Callback {
        override fun onFailure(call: Call, e: IOException) { e.printStackTrace() }
        override fun onResponse(call: Call, response: Response) {
            if (response.code != 200) return response.close()
                        val responseBody = response.body!!.string()
            try {
                val jsonObject = JSONObject(responseBody)
                if (jsonObject.getInt("err") != 0) return
                forceUpdate = jsonObject.getJSONObject("data").getString("forceUpdate")
                updateUrl = jsonObject.getJSONObject("data").getString("updateUrl")
                updateVersion = jsonObject.getJSONObject("data").getString("updateVersion")
                versionCode = jsonObject.getJSONObject("data").getString("versionCode")
                updateSize = jsonObject.getJSONObject("data").getString("updateSize")
                // Offer the update when the server's version code is above this build's
                if (versionCode!!.toInt() > 520) {
                                        loadingDialog.dismiss()
                    showDialog(updateDialog)
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Builds the dialog without showing it. The confirm action reads updateUrl only when tapped,
     * so it opens whatever URL the most recent version response stored.
     */
    fun buildUpdateDialog(context: Context): MessageDialogBuilder {
        val message = context.getString(R.string.getNewVersion)
        val confirmText = context.getString(R.string.sure)
        val cancelText = context.getString(R.string.cancel)
        return MessageDialogBuilder(context).apply {
            build()
            setTitle("")
            setIcon(R.drawable.img_horse)
            setMessage(message)
            setConfirmButton(confirmText) { AccountApi().openUrl(context, updateUrl!!) }
            setCancelButton(cancelText) { }
        }
    }

}
