/*
 * Robolectric tests drive the login screen and what it opens (registration, the password page and
 * the exit prompt) through its own views and the API server that AppTest starts. Each test begins
 * with startLogin, which returns once the root's answer has stored the API addresses in the "user"
 * preferences. Network calls then run on OkHttp threads, so results are awaited with waitFor while
 * the main looper idles. Tests that rewrite those preferences or RootAuthManager's static roots
 * first let every start-up answer land, and they restore the statics in finally.
 */
package com.selnovik.tv

import android.app.Activity
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import app.database.DatabaseManager
import app.network.RootAuthManager
import com.selnovik.tv.loading.ConfirmDialog
import com.selnovik.tv.loading.Logging
import com.selnovik.tv.login.Login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

class LoginTest : AppTest() {
    private fun latestToast() = ShadowToast.getTextOfLatestToast()

    /**
     * startLogin has already waited for api_website, so both stored addresses are read at once;
     * the site address is the API address plus a trailing slash.
     */
    @Test
    fun startOpensLoginAndKeepsTheRootsAnswer() {
        val login = startLogin().get()
        assertNotNull(login.findViewById<EditText>(R.id.UserName))
        assertNotNull(login.findViewById<EditText>(R.id.Password))
        assertNotNull(login.findViewById<View>(R.id.Login))
        val prefs = app.getSharedPreferences("user", 0)
        assertEquals(server.apiUrl, prefs.getString("api_website", null))
        assertEquals(server.apiUrl + "/", prefs.getString("website", null))
    }

    /**
     * One login screen gets three tries in order: empty fields, a wrong password and the right
     * one. The last must start MainActivity with the user and list_url extras, keep the same token
     * in ApiConf row 1 and write the e-mail into ft.xml.
     */
    @Test
    fun logInOpensMainAndKeepsTheAccount() {
        val email = account()
        val login = startLogin().get()
        typeAndLogIn(login, "", "")
        // This is asserted without waiting because the empty-field check toasts during the click
        // itself.
        assertEquals(app.getString(R.string.form_validator_input_username), latestToast())

        typeAndLogIn(login, email, "wrong")
        waitFor("the wrong-password toast") { latestToast() == app.getString(R.string.userOrPasswordError) }

        typeAndLogIn(login, email)
        val main = started(login, MainActivity::class.java)
        // Checked before the wait because getShownDialogs keeps a dialog after it closes; the wait
        // therefore tests isShowing.
        assertTrue(ShadowDialog.getShownDialogs().any { it is Logging })
        waitFor("the loading dialog to close") { ShadowDialog.getShownDialogs().none { it is Logging && it.isShowing } }
        assertEquals(email, main.getStringExtra("user"))
        assertEquals(server.apiUrl, main.getStringExtra("list_url"))
        val row = DatabaseManager.getInstance(app)
            .getApiConf("select uuid,token,email,api_website,vip,expiration from ApiConf where id=1", null)
        assertEquals(main.getStringExtra("token"), row["token"])
        assertTrue(File(app.filesDir, "ft.xml").readText().contains(email))
    }

    @Test
    fun logInToAnUnreachableServerSaysSo() {
        val login = startLogin().get()
        // The start asks the root three times; every answer is kept before the address is changed.
        Thread.sleep(500)
        idle()
        // Only the kept API address changes, to one where the connection fails, so the login
        // request must end in the netWorkError toast.
        app.getSharedPreferences("user", 0).edit().putString("api_website", "http://127.0.0.1:9").commit()
        typeAndLogIn(login, account())
        waitFor("the network-error toast") { latestToast() == app.getString(R.string.netWorkError) }
    }

    /**
     * With both addresses removed, login asks the roots itself. The two replaced roots answer 503
     * only after 500 ms, while the root left alone still reaches the API server. MainActivity must
     * still start after the failures arrive.
     */
    @Test
    fun logInWithNoKeptAddressAsksTheRootsAndALaterFailingRootDoesNotUndoIt() {
        val login = startLogin().get()
        Thread.sleep(500)
        idle()
        app.getSharedPreferences("user", 0).edit().remove("website").remove("api_website").commit()
        val answered = AtomicInteger()
        val busy = busyServer(500, answered)
        // The root fields are private statics reached by reflection; their values are saved here
        // and put back in finally, so later tests see the usual roots.
        val roots = listOf("secondaryUrl", "tertiaryUrl").map { RootAuthManager::class.java.getDeclaredField(it).apply { isAccessible = true } }
        val kept = roots.map { it.get(null) }
        try {
            roots.forEach { it.set(null, busy) }
            typeAndLogIn(login, account())
            waitFor("both failing roots to answer") { answered.get() == 2 }
            Thread.sleep(300)
            // Moves the main looper's clock 1500 ms ahead, so work the failed answers posted with
            // a delay runs before the start is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            started(login, MainActivity::class.java)
        } finally {
            roots.forEachIndexed { i, root -> root.set(null, kept[i]) }
        }
    }

    @Test
    fun savedCredentialsLogInOnTheNextStartUntilLogout() {
        val email = account()
        val first = startLogin()
        typeAndLogIn(first.get(), email)
        val mainIntent = started(first.get(), MainActivity::class.java)

        // A second launch with saved credentials starts MainActivity by itself, for the same user.
        val next = startLogin().get()
        assertEquals(email, started(next, MainActivity::class.java).getStringExtra("user"))

        // Logout finishes the main screen, whose result makes the login screen recreate itself.
        val main = openMain(mainIntent).get()
        main.findViewById<View>(R.id.flow_query).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.logout).performClick()
        assertTrue(main.isFinishing)
        val loggedOut = first.get()
        // The finished main screen's result is delivered by hand; after idle, first.get() must
        // return a new login instance.
        shadowOf(loggedOut).receiveResult(mainIntent, Activity.RESULT_CANCELED, null)
        idle()
        assertNotSame(loggedOut, first.get())
        // Gives an automatic login time to fire, so the null check shows that the recreated screen
        // does not log in again but keeps the e-mail.
        Thread.sleep(500)
        idle()
        assertNull(shadowOf(first.get()).nextStartedActivity)
        assertEquals(email, first.get().findViewById<EditText>(R.id.UserName).text.toString())
    }

    @Test
    fun eyeShowsAndHidesThePassword() {
        val login = startLogin().get()
        val eye = login.findViewById<ToggleButton>(R.id.eye_toggle)
        val password = login.findViewById<EditText>(R.id.Password)
        eye.performClick()
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
        eye.performClick()
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun registerConfirmsANewAccountAndAnExistingOne() {
        val login = startLogin().get()
        login.findViewById<View>(R.id.ns_account).performClick()
        val register = Robolectric.buildActivity(RegisterActivity::class.java,
            started(login, RegisterActivity::class.java)).setup().get()
        register.findViewById<View>(R.id.Login).performClick()
        assertEquals(app.getString(R.string.form_validator_input_username), latestToast())

        val email = newEmail()
        register.findViewById<EditText>(R.id.UserName).setText(email)
        register.findViewById<EditText>(R.id.Password).setText("secret1")
        for (expected in listOf(R.string.sendEmail, R.string.sendEmailExist)) {
            register.findViewById<View>(R.id.Login).performClick()
            val text = app.getString(expected).replace("<br>", ",")
            // Matching on isShowing and the message keeps the second pass from taking the first
            // confirmation, which is dismissed but stays the latest until the new one shows.
            val dialog = waitFor("the confirmation") {
                (ShadowDialog.getLatestDialog() as? ConfirmDialog)?.takeIf {
                    it.isShowing && it.findViewById<TextView>(R.id.message).text == text
                }
            }
            dialog.findViewById<View>(R.id.confirm).performClick()
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun findPasswordOpensTheSitesPage() {
        val login = startLogin().get()
        login.findViewById<View>(R.id.FindPsw).performClick()
        val page = Robolectric.buildActivity(FindPasswd::class.java, started(login, FindPasswd::class.java)).setup().get()
        // FindPasswd's WebView is the only child of the content view, and its shadow records the
        // URL it was asked to load.
        val webView = page.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as WebView }
        assertEquals(server.apiUrl + "/findPwd.html", shadowOf(webView).lastLoadedUrl)
    }

    /**
     * Back opens the exit_login confirmation without finishing the screen; the screen finishes
     * once confirm is clicked.
     */
    @Test
    fun backAsksBeforeExiting() {
        val login = startLogin().get()
        login.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.exit_login), dialog.findViewById<TextView>(R.id.message).text.toString())
        assertFalse(login.isFinishing)
        dialog.findViewById<View>(R.id.confirm).performClick()
        assertTrue(login.isFinishing)
    }
}
