/*
 * Reads and writes the user preference file that RootCallback also writes website into.
 * saveUserInfo always overwrites website and api_website but skips an empty username, so the
 * username saved earlier stays.
 */
package app.network

import android.content.Context
import androidx.core.content.edit

/** 保存/读取登录域名与用户名到本地偏好（SharedPreferences）。 */
class UserPrefs {

    fun saveUserInfo(context: Context, username: String, website: String, apiWebsite: String) {
        val sp = context.getSharedPreferences("user", Context.MODE_PRIVATE)

        sp.edit {
            putString("website", website)
            putString("api_website", apiWebsite)
            if (username != "") {
                putString("username", username)
            }
        }
    }

    /** 读取指定键，缺失返回空串。 */
    fun getUserValue(context: Context, key: String): String {
        val sp = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        return sp.getString(key, "").toString()
    }
}
