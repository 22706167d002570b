/*
 * Handles the login response. On err 0 it stores uid and token in the "user" preferences and in
 * the ApiConf row with id 1, starts MainActivity with the account details, and then saves the
 * credentials through CredentialStore. Every path dismisses logging first, and failures show a
 * network-error, wrong-credentials or server-busy toast. The context must be an Activity, because
 * it is cast to start MainActivity for a result.
 */
package app.network

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import app.database.DatabaseManager
import com.selnovik.tv.MainActivity
import com.selnovik.tv.R
import com.selnovik.tv.loading.Logging
import net.sqlcipher.database.SQLiteConstraintException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** 登录响应处理。 */
class LoginCallback(
    private val logging: Logging,
    private val context: Context,
    private val user: String,
    private val baseUrl: String?,
    private val database: DatabaseManager,
    private val password: String
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        logging.dismiss()
        AccountApi.showToast(context, context.getString(R.string.netWorkError))
    }

    override fun onResponse(call: Call, response: Response) {
        // Only HTTP 200 is parsed, and the body can be read once, so its text is taken before JSON
        // parsing.
        if (response.code == 200) {
            val body = response.body!!
            val text = body.string()
            try {
                val json = JSONObject(text)
                if (json.getInt("err") == 0) {
                    logging.dismiss()
                    // data must contain uid and token, and if either is missing the JSONException
                    // falls through to the server-busy toast.
                    val uid = json.getJSONObject("data").getString("uid")
                    val token = json.getJSONObject("data").getString("token")
                    val intent = Intent(context, MainActivity::class.java)
                    val editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                    editor.putString("uid", uid)
                    editor.putString("token", token)
                    editor.apply()
                    intent.putExtra("uid", uid)
                    intent.putExtra("user", user)
                    intent.putExtra("token", token)
                    intent.putExtra("list_url", baseUrl)
                    val values = ContentValues()
                    values.put("uuid", uid)
                    values.put("token", token)
                    values.put("email", user)
                    values.put("api_website", baseUrl)
                    values.put("id", 1)
                    // Insert is tried first, and a constraint violation means the id 1 row already
                    // exists, so it is updated instead. Any other database error is ignored and
                    // MainActivity still starts.
                    try {
                        try {
                            database.insert("ApiConf", values)
                        } catch (e: SQLiteConstraintException) {
                            database.update("ApiConf", values, "id=1", null)
                        }
                    } catch (e: Exception) {
                    }
                    (context as Activity).startActivityForResult(intent, AppVersion.version)
                    // This runs after MainActivity has been started, so a failure here is only
                    // printed and does not undo the login.
                    try {
                        CredentialStore.saveCredentials(context, user, password)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Any non-zero err is treated as a wrong user name or password.
                    logging.dismiss()
                    AccountApi.showToast(context, context.getString(R.string.userOrPasswordError))
                }
            } catch (e: Exception) {
                logging.dismiss()
                AccountApi.showToast(context, context.getString(R.string.serverBusy))
                e.printStackTrace()
            }
        } else {
            response.close()
            logging.dismiss()
            AccountApi.showToast(context, context.getString(R.string.serverBusy))
        }
    }
}
