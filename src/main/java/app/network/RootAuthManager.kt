/*
 * Finds the API address and then runs a login, registration or password-reset step. When either
 * address passed to login is empty, it enqueues one pinned-certificate request to each of three
 * root URLs. RootCallback stores any successful answer in the companion fields, and a runnable
 * posted 1.5 seconds later acts on whatever has arrived by then. When both addresses are given,
 * the step is posted at once. All instances share the companion fields, so overlapping login calls
 * overwrite each other's state.
 */
package app.network

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import androidx.core.content.edit
import com.selnovik.tv.FindPasswd
import com.selnovik.tv.R
import com.selnovik.tv.loading.Logging
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * 负责通过“根列表”发现可用 API 地址，并在成功后触发登录/注册/找回密码流程。
 *
 * 逻辑说明：
 * - 若已传入 API 地址与网站地址，直接触发后续流程；
 * - 否则依次向 rootUrl1、rootUrl2、rootUrl3 发起异步请求；
 * - 1.5 秒后根据请求结果触发后续流程，失败则提示。
 */
class RootAuthManager {

    class RootCallback(private val context: Context) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            call.cancel()
        }

        override fun onResponse(call: Call, response: Response) {
            // The three roots answer in any order: one failing after another succeeded keeps the success.
            if (!response.isSuccessful) return response.close()
            // apiReady is set before parsing, so a successful response whose JSON lacks a key
            // still counts as ready, and any field not yet assigned keeps its earlier value.
            apiReady = true
            val text = response.body!!.string()

            try {
                val jsonObj = JSONObject(text)
                apiWebsite = jsonObj.getString("api_website")
                website = jsonObj.getString("website")

                val sp = context.getSharedPreferences("user", Context.MODE_PRIVATE)
                // Only website is saved to the user preferences; api_website stays in memory.
                sp.edit {
                    putString("website", website)
                }

            } catch (exp: Exception) {
                exp.printStackTrace()
            }
        }
    }

    /**
     * Runs the step at once when the caller supplied both addresses; type picks login, findPwd or
     * reg, and any other value does nothing while apiReady is true.
     */
    class LoginAction(
        private val type: String,
        private val user: String,
        private val password: String,
        private val logging: Logging,
        private val context: Context
    ) : Runnable {

        override fun run() {
            if (apiReady) {
                val accountApi = AccountApi()

                if (type == "login") {
                    accountApi.login(user, password, apiWebsite, website, logging, context)
                }

                if (type == "findPwd") {
                    logging.dismiss()

                    val intent = Intent(context, FindPasswd::class.java)
                    // website is joined directly to findPwd.html, with no separator added.
                    intent.putExtra("webSite", website + "findPwd.html")
                    context.startActivity(intent)
                }

                if (type == "reg") {
                    logging.dismiss()
                    accountApi.register(user, password, apiWebsite, logging, context)
                }
            }

            if (!apiReady) {
                logging.dismiss()
                retryCount = 0
                AccountApi.showToast(context, context.getString(R.string.api_empty))
            }
        }
    }

    /**
     * Does the same steps as LoginAction but runs 1.5 seconds after the root requests were
     * enqueued, so it sees only the answers that arrived in that window.
     */
    class DelayedLoginAction(
        private val type: String,
        private val user: String,
        private val password: String,
        private val logging: Logging,
        private val context: Context
    ) : Runnable {

        override fun run() {
            if (apiReady) {
                val accountApi = AccountApi()

                if (type == "login") {
                    accountApi.login(user, password, apiWebsite, website, logging, context)
                }

                if (type == "findPwd") {
                    logging.dismiss()

                    val intent = Intent(context, FindPasswd::class.java)
                    intent.putExtra("webSite", website + "findPwd.html")
                    context.startActivity(intent)
                }

                if (type == "reg") {
                    logging.dismiss()
                    accountApi.register(user, password, apiWebsite, logging, context)
                }
            }

            // apiReady still false at this point means no root request succeeded in time.
            if (!apiReady) {
                logging.dismiss()
                retryCount = 0
                AccountApi.showToast(context, context.getString(R.string.api_empty))
            }
        }
    }

    companion object {
        /**
         * Shared by RootCallback, both runnables and login; login resets apiReady and retryCount
         * on every call.
         */
        private var apiReady = false
        private var apiWebsite: String? = null
        private var website: String? = null
        private var retryCount = 0

        // base URL chain; the system property root.url, when set, replaces all three
        private var primaryUrl = System.getProperty("root.url") ?: "https://203.0.113.1/root"
        private var secondaryUrl = System.getProperty("root.url") ?: "https://203.0.113.2/root"
        private var tertiaryUrl = System.getProperty("root.url") ?: "https://203.0.113.3/root"
        private var activeUrl = ""
    }

    fun login(
        user: String,
        password: String,
        type: String,
        website: String,
        apiWebsite: String,
        context: Context
    ) {
        apiReady = false
        retryCount = 0
        activeUrl = primaryUrl

        RootAuthManager.website = website
        RootAuthManager.apiWebsite = apiWebsite

        val logging = Logging(context)
        logging.show()

        if (RootAuthManager.apiWebsite == "" || RootAuthManager.website == "") {
            // 依次向三个根地址发起异步请求
            while (retryCount < 3) {
                try {
                    val call = HttpClientFactory().pinnedCall(activeUrl, context)
                    // enqueue returns at once, so the three requests run in parallel and none is
                    // awaited here.
                    call.enqueue(RootCallback(context))
                } catch (e: Exception) {
                    Log.e("RootApi", "Request is not successful - $retryCount")
                } finally {
                    retryCount++

                    if (retryCount == 1) {
                        activeUrl = secondaryUrl
                    }

                    if (retryCount == 2) {
                        activeUrl = tertiaryUrl
                    }
                }
            }

            // Handler() binds to the calling thread's Looper, so login must be called on a thread
            // that has one, such as the main thread.
            Handler().postDelayed(
                DelayedLoginAction(
                    type,
                    user,
                    password,
                    logging,
                    context
                ), 1500
            )
        } else {
            apiReady = true
            val runnable = LoginAction(
                type,
                user,
                password,
                logging,
                context
            )
            Handler().post(runnable)
        }
    }
}
