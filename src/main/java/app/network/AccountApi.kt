/*
 * Builds form-parameter POST requests for login, registration, user info and shop items, and sends
 * each one asynchronously through HttpClientFactory().postCall. Responses for login, user info and
 * shop items are handled by LoginCallback, UserInfoCallback and ShopItemsCallback, while
 * registration handles its response inline. OkHttp runs these callbacks on worker threads, so
 * anything the user sees goes through showConfirmDialog or showToast, which post DialogRunnable or
 * ToastRunnable to the main looper. Every request sends the same client_type and version fields
 * alongside its own fields.
 */
package app.network

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.database.DatabaseManager
import com.selnovik.tv.R
import com.selnovik.tv.loading.Logging
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * 账号与套餐接口（登录 / 注册 / 用户信息 / 商品列表）。
 */
class AccountApi {

    /**
     * Posting to the main looper lets callers on OkHttp worker threads show the dialog, where logo
     * is a drawable resource id shown beside message.
     */
    fun showConfirmDialog(context: Context, message: String, logo: Int) {
        Handler(Looper.getMainLooper()).post(DialogRunnable(context, logo, message))
    }

    /**
     * Passes the parsed URL to whatever installed app handles ACTION_VIEW for it.
     */
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    /**
     * The caller should show logging before calling this, because LoginCallback dismisses it on
     * every outcome: failure, rejection, parse error or success.
     */
    fun login(
        user: String,
        password: String,
        baseUrl: String?,
        extra: String?,
        logging: Logging,
        context: Context
    ) {
        // The database handle is passed to LoginCallback, which writes the ApiConf row after a
        // successful login.
        val database = DatabaseManager.getInstance(context)
        val params = HashMap<String, String>()
        params["email"] = user
        params["password"] = password
        params["client_type"] = "Android"
        params["version"] = "1.0.1"

        HttpClientFactory().postCall(params, "$baseUrl/Api/Auth/login")
            .enqueue(LoginCallback(logging, context, user, baseUrl, database, password))
    }

    fun register(
        user: String,
        password: String,
        baseUrl: String?,
        logging: Logging,
        context: Context
    ) {
        // A new Logging is shown here and dismissed on each branch of the callback below.
        val loading = Logging(context)
        loading.show()
        val params = HashMap<String, String>()
        params["email"] = user
        params["password"] = password
        params["client_type"] = "Android"
        params["version"] = "1.0.1"

        HttpClientFactory().postCall(params, "$baseUrl/Api/Auth/register?lcoale=en_US&version=1.0")
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    loading.dismiss()
                    showToast(context, context.getString(R.string.netWorkError))
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read only for HTTP 200, and every other code closes the response
                    // and shows the server-busy toast.
                    if (response.code == 200) {
                        val jsonText = response.body!!.string()
                        val successMsg = context.getString(R.string.sendEmail)
                        val existsMsg = context.getString(R.string.sendEmailExist)
                        try {
                            val json = JSONObject(jsonText)
                            // When err is 0 the sign-up mail was sent, and any other err value
                            // shows the already-exists message. In both strings, <br> is replaced
                            // with a comma before display.
                            if (json.getInt("err") == 0) {
                                loading.dismiss()
                                showConfirmDialog(context, successMsg.replace("<br>", ","), R.drawable.img_horse)
                            } else {
                                loading.dismiss()
                                showConfirmDialog(context, existsMsg.replace("<br>", ","), R.mipmap.ic_launcher)
                            }
                        } catch (e: Exception) {
                            loading.dismiss()
                            showToast(context, context.getString(R.string.serverBusy))
                            e.printStackTrace()
                        }
                    } else {
                        response.close()
                        loading.dismiss()
                        showToast(context, context.getString(R.string.serverBusy))
                    }
                }
            })
    }

    /**
     * This has no loading indicator, and UserInfoCallback reports nothing to the user. It only
     * updates the "user" preferences and the ApiConf row.
     */
    fun fetchUserInfo(
        uid: String,
        token: String,
        apiWebsite: String,
        context: Context
    ) {
        val params = HashMap<String, String>()
        val database = DatabaseManager.getInstance(context)
        params["uid"] = uid
        params["token"] = token
        params["refresh"] = "true"
        params["client_type"] = "Android"
        params["version"] = "1.0.1"

        HttpClientFactory().postCall(
            params,
            "$apiWebsite/Api/User/getUserInfo?locale=en_US&client_type=Android&version=1.3"
        ).enqueue(UserInfoCallback(context, uid, token, apiWebsite, database))
    }

    /**
     * row starts with id 1, so the insert in ShopItemsCallback targets the same single goods row
     * that its fallback update matches with id=1.
     */
    fun fetchShopItems(
        context: Context,
        uid: String,
        token: String,
        apiWebsite: String
    ) {
        val row = ContentValues()
        val database = DatabaseManager.getInstance(context)
        row.put("id", 1)
        val params = HashMap<String, String>()
        params["token"] = token
        params["uid"] = uid
        params["client_type"] = "Android"
        params["version"] = "1.0.1"

        HttpClientFactory().postCall(params, "$apiWebsite/Api/User/get_shop_item")
            .enqueue(ShopItemsCallback(context, row, database))
    }

    companion object {
        /**
         * Does nothing when either argument is null, and otherwise posts a ToastRunnable so that
         * it can be called from OkHttp threads.
         */
        fun showToast(context: Context?, text: String?) {
            if (context != null && text != null) {
                Handler(Looper.getMainLooper()).post(ToastRunnable(context, text))
            }
        }
    }
}
