/*
 * Maps language codes to Locales; isSupported checks only the code keys, never the Locale values.
 */
package app.locale

import java.util.Locale

object SupportedLocales {
    val supportedLocales = hashMapOf(
        "en" to Locale.ENGLISH,
        "zh" to Locale.SIMPLIFIED_CHINESE
    )

    fun isSupported(language: String): Boolean {
        return supportedLocales.containsKey(language)
    }
}
