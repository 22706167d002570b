/*
 * Collects an e-mail and password and, only when both are filled in, hands them to
 * RootAuthManager.login in its "reg" mode, together with the site and API addresses kept in
 * UserPrefs.
 */
package com.selnovik.tv

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.network.RootAuthManager
import app.network.UserPrefs

/**
 * Registers an e-mail and password; AccountApi.register shows the result in a ConfirmDialog.
 */
class RegisterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_layout)
        val email = findViewById<EditText>(R.id.UserName)
        val password = findViewById<EditText>(R.id.Password)
        findViewById<Button>(R.id.Login).setOnClickListener {
            val user = email.text.toString()
            val pwd = password.text.toString()
            // Either empty field ends the click here, so no request is made; the same toast asking
            // for the username shows even when only the password is missing.
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, getString(R.string.form_validator_input_username), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            val prefs = UserPrefs()
            RootAuthManager().login(user, pwd, "reg", prefs.getUserValue(this, "website"),
                prefs.getUserValue(this, "api_website"), this)
        }
    }
}
