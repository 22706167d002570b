package com.selnovik.tv

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import apiserver.ApiServer
import app.database.DatabaseManager
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.selnovik.tv.login.Login
import com.sun.net.httpserver.HttpServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetSocketAddress
import java.util.Timer
import java.util.concurrent.atomic.AtomicInteger

/** Runs the app against the stand-in API server, with the root setting pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: ApiServer by lazy { ApiServer().start().also { System.setProperty("root.url", it.rootUrl) } }
        private var accounts = 0
    }

    val app: Application get() = RuntimeEnvironment.getApplication()
    private val mainScreens = mutableListOf<ActivityController<MainActivity>>()
    private val busyServers = mutableListOf<HttpServer>()

    @Before
    fun freshApp() {
        server
        // These statics outlive the application that Robolectric makes for each test.
        DatabaseManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Core.state = BaseService.State.Idle
        Core.connections.clear()
    }

    /** A main screen's refresh timer would otherwise fire into the next test. */
    @After
    fun stopRefreshTimers() {
        mainScreens.forEach { refreshTimer(it.get()).cancel() }
        busyServers.forEach { it.stop(0) }
    }

    fun refreshTimer(main: MainActivity) =
        MainActivity::class.java.getDeclaredField("timer").apply { isAccessible = true }.get(main) as Timer

    /** A server on this machine that answers every request 503 after [delayMs]; [answered] counts them. */
    fun busyServer(delayMs: Long = 0, answered: AtomicInteger = AtomicInteger()): String {
        val busy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        busy.createContext("/") {
            Thread.sleep(delayMs)
            it.sendResponseHeaders(503, -1)
            it.close()
            answered.incrementAndGet()
        }
        busy.start()
        busyServers.add(busy)
        return "http://127.0.0.1:${busy.address.port}"
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper while OkHttp answers, until [done] holds. */
    fun <T> waitFor(what: String, done: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            done()?.takeIf { it != false }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    fun newEmail() = "user${++accounts}@mail.test"

    /** An account kept on the server, registered through its API. */
    fun account(email: String = newEmail(), password: String = "secret1"): String {
        val form = FormBody.Builder().add("email", email).add("password", password).build()
        OkHttpClient().newCall(Request.Builder().url("${server.apiUrl}/Api/Auth/register").post(form).build())
            .execute().close()
        return email
    }

    /** Login as the launcher starts it, once the root's answer is kept. */
    fun startLogin(): ActivityController<Login> {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        launcher.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val login = Robolectric.buildActivity(Class.forName(info.name) as Class<Login>, launcher).setup()
        waitFor("the root's answer") { app.getSharedPreferences("user", 0).getString("api_website", null) }
        return login
    }

    fun typeAndLogIn(login: Login, email: String, password: String = "secret1") {
        login.findViewById<EditText>(R.id.UserName).setText(email)
        login.findViewById<EditText>(R.id.Password).setText(password)
        login.findViewById<android.view.View>(R.id.Login).performClick()
    }

    fun <T : Activity> started(from: Activity, type: Class<T>): Intent =
        waitFor("${type.simpleName} to start") { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name } }

    fun openMain(intent: Intent): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { mainScreens.add(it) }

    /** Logs in through the login screen and opens the main screen it starts. */
    fun mainScreen(email: String = account()): ActivityController<MainActivity> {
        val login = startLogin().get()
        typeAndLogIn(login, email)
        return openMain(started(login, MainActivity::class.java))
    }
}
