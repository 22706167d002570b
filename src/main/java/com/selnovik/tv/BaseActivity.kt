package com.selnovik.tv

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.locale.LanguageManager

/**
 * Gives each screen the saved or system language, as Login does in attachBaseContext.
 */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.getLocalizedContext(newBase))
    }
}
