/*
 * Keeps a chosen language code in the default shared preferences and builds Contexts whose
 * resources use it. getSavedLanguage resolves the code, createLocalizedContext applies it, and
 * setLanguage saves first so later lookups match.
 */
package app.locale

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.preference.PreferenceManager
import java.util.Locale

object LanguageManager {

    var languageKey = "language_key"

    /**
     * A non-empty stored code wins; otherwise the system language is used if SupportedLocales
     * lists it, else "en". Example: with system "zh" this gives "zh", and with system "fr" it
     * gives "en".
     */
    fun getSavedLanguage(mContext: Context): String {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)
        val sp = sharedPreferences.getString(languageKey, "")
        val systemLanguage = Locale.getDefault().language
        return if (SupportedLocales.isSupported(systemLanguage))
            (if (sp!!.isEmpty()) sharedPreferences.getString(languageKey, systemLanguage) else sharedPreferences.getString(
                languageKey,
                sp
            )).toString()
        else sharedPreferences.getString(languageKey, "en").toString()
    }

    fun getLocalizedContext(mContext: Context): Context =
        createLocalizedContext(mContext, getSavedLanguage(mContext))
    fun createLocalizedContext(context: Context, language: String): Context {
        val locale = Locale(language)
        // This changes the process-wide default, so later getSavedLanguage calls read this
        // language as the system one.
        Locale.setDefault(locale)
        val res = context.resources
        val configuration = Configuration(res.configuration)

        // From API 25 a new Context is returned; before that, the given context's resources are
        // updated in place and that context is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            configuration.setLocale(locale)
            context.createConfigurationContext(configuration)
        } else {
            configuration.locale = locale
            res.updateConfiguration(configuration, res.displayMetrics)
            context
        }
    }




    fun setLanguage(mContext: Context, language: String): Context {
        saveLanguage(mContext, language)
        return createLocalizedContext(mContext, language)

    }
    fun saveLanguage(context: Context, language: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(languageKey, language)
            .apply()
    }
}
