/*
 * Handles the user info response. On err 0 it stores username and expiration in the "user"
 * preferences and writes uid, token, username, level, apiWebsite and expiration to the ApiConf row
 * with id 1. Nothing is shown to the user, and failures are only printed or ignored.
 */
package app.network

import android.content.ContentValues
import android.content.Context
import app.database.DatabaseManager
import net.sqlcipher.database.SQLiteConstraintException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** 用户信息响应处理。 */
class UserInfoCallback(
    private val context: Context,
    private val uid: String,
    private val token: String,
    private val apiWebsite: String,
    private val database: DatabaseManager
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code == 200) {
            val body = response.body!!
            val text = body.string()
            try {
                val json = JSONObject(text)
                // A non-zero err returns without touching the preferences or the database.
                if (json.getInt("err") != 0) return
                // data must hold username and expiration as strings and level as an integer, and
                // otherwise the JSONException stops the handler before any write.
                val username = json.getJSONObject("data").getString("username")
                val level = json.getJSONObject("data").getInt("level")
                val expiration = json.getJSONObject("data").getString("expiration")
                val editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                editor.putString("username", username)
                editor.putString("expiration", expiration)
                editor.apply()
                val values = ContentValues()
                values.put("uuid", uid)
                values.put("token", token)
                // The email column takes the server's username, replacing the email LoginCallback
                // stored for the same row.
                values.put("email", username)
                values.put("vip", level)
                values.put("api_website", apiWebsite)
                values.put("expiration", expiration)
                values.put("id", 1)
                // This uses the same insert-then-update pattern as LoginCallback on the single id
                // 1 row, and any other database error is ignored.
                try {
                    try {
                        database.insert("ApiConf", values)
                    } catch (e: SQLiteConstraintException) {
                        database.update("ApiConf", values, "id=1", null)
                    }
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            response.close()
        }
    }
}
