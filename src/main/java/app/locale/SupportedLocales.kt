package app.locale

import java.util.Locale

object SupportedLocales {
    /**
     * Keys are bare language codes, matched against Locale.language without region.
     */
    val supportedLocales = object : HashMap<String, Locale>(7) {
        init {
            put("en", Locale.ENGLISH)
            put("zh", Locale.SIMPLIFIED_CHINESE)
        }
    }

    fun isSupported(language: String): Boolean {
        return supportedLocales.containsKey(language)
    }
}
