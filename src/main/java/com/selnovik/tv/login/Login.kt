/*
 * Presents the login screen: it fills the username and password fields through CredentialStore,
 * signs in automatically unless the "logout" preference flag holds "logout", and hands sign-in and
 * password recovery to RootAuthManager with the "website" and "api_website" values from the "user"
 * preferences. The flag is the state shared between calls: onCreate reads it and then resets it to
 * "login", while onActivityResult and setNewLocale set it to "logout" so the next onCreate skips
 * auto-login. Locale changes take effect through attachBaseContext when the activity is recreated.
 */
package com.selnovik.tv.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import android.widget.ToggleButton
import app.ui.dialog.MessageDialogBuilder
import app.locale.LanguageManager
import app.network.AppVersion
import app.network.CredentialStore
import app.network.RootApi
import app.network.RootAuthManager
import com.selnovik.tv.R
import com.selnovik.tv.RegisterActivity
import com.selnovik.tv.loading.Logging

class Login : Activity() {

    private var et_username: EditText? = null
    private var et_password: EditText? = null
    private var bt_log: Button? = null
    var getApi = false
    lateinit var logging: Logging

    /**
     * Reads from the "user" preferences, returning "" when the key is absent.
     */
    private fun GetUserInfo(key: String): String {
        val setfile = getSharedPreferences("user", MODE_PRIVATE)
        return setfile.getString(key, "")!!
    }

    /**
     * Stores the auto-login flag; "logout" suppresses automatic sign-in on the next onCreate.
     */
    private fun saveData(str: String) {
        val setfile = getSharedPreferences("logout", MODE_PRIVATE)
        val editor = setfile.edit()
        editor.putString("logout", str)
        editor.apply()
    }

    private fun readData(): String? {
        val setfile = getSharedPreferences("logout", MODE_PRIVATE)
        return setfile.getString("logout", "")
    }

    /**
     * The flag is set first so the recreated activity does not sign in again; recreate then runs
     * attachBaseContext, which applies the localized context, while the context returned here is
     * discarded.
     */
    private fun setNewLocale(context: Context) {
        this.saveData("logout")
        LanguageManager.getLocalizedContext(context)
        recreate()
    }

    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.getLocalizedContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // HOME 按下处理 begin
        if (!isTaskRoot) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }
        // HOME 按下处理 end
        setContentView(R.layout.login_layout)
        et_username = findViewById<EditText>(R.id.UserName)
        et_password = findViewById<EditText>(R.id.Password)
        bt_log = findViewById<Button>(R.id.Login)
        try {
            CredentialStore.loadCredentials(this, et_username!!, et_password!!)
            // A missing flag reads as "", which differs from "logout", so a first launch also
            // tries to log in; with empty fields that only shows a toast.
            if (readData() != "logout") {
                login()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reset after the check, so each logout skips just one automatic sign-in.
        saveData("login")

        // Uses the username as filled in from stored credentials, before the user can edit it.
        RootApi(
            this, et_username!!.text.toString()
        ).requestWithFallback()
        // 登录
        bt_log?.setOnClickListener { login() }
        //找回密码
        findViewById<View>(R.id.FindPsw).setOnClickListener {
            RootAuthManager().login(
                "",
                "",
                "findPwd",
                GetUserInfo("website"),
                GetUserInfo("api_website"),
                this@Login
            )
        }
        //注册
        findViewById<View>(R.id.ns_account).setOnClickListener {
            val intent = Intent(this@Login, RegisterActivity::class.java)
            startActivity(intent)
        }

        //隐藏密码
        val eye_toggle = findViewById<ToggleButton>(R.id.eye_toggle)
        // Checked shows the password as plain text; unchecked masks it again.
        eye_toggle.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_password!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                eye_toggle.setBackgroundResource(R.mipmap.open_eye)
            } else {
                et_password!!.transformationMethod = PasswordTransformationMethod.getInstance()
                eye_toggle.setBackgroundResource(R.mipmap.close_eye)
            }
        }
    }

    /**
     * Both fields must be non-empty; sign-in itself is delegated to RootAuthManager in "login"
     * mode.
     */
    fun login() {
        val name = et_username!!.text.toString()
        val psw = et_password!!.text.toString()

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) { //判断用户名与密码为空
            Toast.makeText(this, getString(R.string.form_validator_input_username), Toast.LENGTH_SHORT)
                .show()
            return
        }
        if ((!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(psw))) { //判断用户名与密码为空
            RootAuthManager().login(name, psw, "login", GetUserInfo("website"), GetUserInfo("api_website"), this@Login)
            return
        }
        Toast.makeText(this, getString(R.string.not_pwd), Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result, whatever its code, suppresses the next auto-login; only the
        // AppVersion.version request also reapplies the locale.
        this.saveData("logout")
        if (requestCode == AppVersion.version) {
            this.setNewLocale(this)
        }
    }

    override fun onBackPressed() {
        // Confirming finishes the activity; cancelling runs NoopAction and stays.
        val dialog = MessageDialogBuilder(this)
        dialog.build()
        dialog.setTitle("")
        dialog.setIcon(R.mipmap.ic_launcher)
        dialog.setMessage(getString(R.string.exit_login))
        dialog.setConfirmButton(getString(R.string.sure)) { finish() }
        dialog.setCancelButton(getString(R.string.cancel), NoopAction)
        dialog.show()
    }

    companion object {
        const val responseOK = false
        const val tryCount = 0
        @JvmField
        val api_website: String? = null
        const val root_url_00 = "https://203.0.113.1/root"
        const val root_url_01 = "https://203.0.113.2/root"
        const val root_url_02 = "https://203.0.113.3/root"
        const val root_url = ""
        @JvmField
        val website: String? = null
    }
}
