/*
 * Stores the chosen language and route mode as strings in the default shared preferences under the
 * keys ChangLang and curMode; both getters return an empty string when nothing was saved.
 */
package app.ui.dialog

import android.content.Context

import androidx.preference.PreferenceManager

import com.github.shadowsocks.mRouteDB.HandlerDB

object LocaleSettings {
  fun setLang(mContext: Context, localeMode: String) {
    PreferenceManager.getDefaultSharedPreferences(mContext).edit()
      .putString("ChangLang", localeMode).apply()
  }

  fun getLang(mContext: Context): String {
    return PreferenceManager.getDefaultSharedPreferences(mContext).getString("ChangLang", "")
      .toString()
  }

  fun setMode(mContext: Context, localeMode: String) {
    PreferenceManager.getDefaultSharedPreferences(mContext).edit()
      .putString("curMode", localeMode).apply()
  }

  fun getMode(mContext: Context): String {
    val mDBAdapter = HandlerDB(mContext)
    val localeMode: String =
      PreferenceManager.getDefaultSharedPreferences(mContext).getString("curMode", "").toString()

    // Reading the mode also passes it to HandlerDB.handlerRouteDB, so every getMode call has that
    // side effect beside returning the value, even when the mode is empty.
    mDBAdapter.handlerRouteDB(localeMode)

    return localeMode
  }
}
