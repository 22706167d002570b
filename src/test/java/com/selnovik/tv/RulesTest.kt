/*
 * Checks app rules under Robolectric, one rule per test, reading the results back from the
 * database, the written sh.conf file, the latest shown dialog and the locale of started
 * activities. The nodeList JSON holds a free WG node, a free HTTPS node, a VIP node with an empty
 * node_conf and a VIP node with one. It feeds both node parsers and the ConfigReloader test, and
 * row reads back the httpsConf table they fill. Tests that parse nodes set NodeSync.appContext,
 * and ProxyConfigManager's private appContext, before any parser runs.
 */
package com.selnovik.tv

import android.view.View
import android.widget.TextView
import androidx.preference.EditTextPreference
import apiserver.ApiServer
import app.client.core.config.ConfigReloader
import app.database.DatabaseManager
import app.locale.LanguageManager
import app.network.TeaCipher
import app.nodes.NodeSync
import app.nodes.ProxyConfigManager
import app.ui.dialog.MessageDialogBuilder
import com.github.shadowsocks.mRouteDB.HandlerDB
import com.github.shadowsocks.preference.HostsSummaryProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Locale

class RulesTest : AppTest() {
    /**
     * A getter, so each use calls DatabaseManager.getInstance(app) again instead of holding one
     * instance.
     */
    private val db get() = DatabaseManager.getInstance(app)

    /**
     * The USA assertion expects the node_conf us.test:us.tls:443:aes-256-gcm:p1 to give host
     * us.test, pluginOPTS host=us.tls;tls, port 443, method aes-256-gcm and password p1.
     */
    private val nodeList = """[
        {"node_type": "WG", "flag": "de.png", "vip": "0", "node_name": "Germany", "node_conf": "de.test:de.tls:51820:none:p0"},
        {"node_type": "HTTPS", "flag": "us.png", "vip": "0", "node_name": "USA", "node_conf": "us.test:us.tls:443:aes-256-gcm:p1"},
        {"node_type": "HTTPS", "flag": "sg.png", "vip": "1", "node_name": "Singapore", "node_conf": ""},
        {"node_type": "HTTPS", "flag": "jp.png", "vip": "1", "node_name": "Japan", "node_conf": "jp.test:jp.tls:8443:rc4-md5:p2"}]"""

    /**
     * Only the first matching row is read; with no match the cursor stays before the first row and
     * getString throws.
     */
    private fun row(name: String) = db.rawQuery(
        "select host, port, method, password, pluginOPTS, vip, vip_user, reg from httpsConf where name = ?", arrayOf(name)
    )!!.use { cursor ->
        cursor.moveToFirst()
        (0 until cursor.columnCount).associate { cursor.getColumnName(it) to cursor.getString(it) }
    }

    @Test
    fun hostsSummaryCountsTheConfiguredHostnames() {
        val preference = EditTextPreference(app)
        // The expected 3 counts distinct names: localhost, local and ip6-localhost. The repeated
        // localhost, the text after '#' and the blank line add none.
        preference.text = "127.0.0.1 localhost local  # loopback\n# 10.0.0.1 hidden\n\n::1 localhost ip6-localhost"
        assertEquals("3 hosts configured", HostsSummaryProvider.provideSummary(preference))
        // Null text is expected to count as no hosts, not to fail.
        preference.text = null
        assertEquals("0 hosts configured", HostsSummaryProvider.provideSummary(preference))
    }

    @Test
    fun everyScreenTakesTheSavedLanguage() {
        // The language is saved before any activity is built, so each assertion checks what an
        // activity picks up as it starts.
        LanguageManager.saveLanguage(app, "zh")
        assertEquals("zh", startLogin().get().resources.configuration.locales[0].language)
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        assertEquals("zh", register.resources.configuration.locales[0].language)
    }

    @Test
    fun languageIsTheSavedOneOrASupportedSystemOne() {
        // With nothing saved, French is expected to fall back to en, while Chinese gives zh.
        Locale.setDefault(Locale.FRENCH)
        assertEquals("en", LanguageManager.getSavedLanguage(app))
        Locale.setDefault(Locale.CHINESE)
        assertEquals("zh", LanguageManager.getSavedLanguage(app))
        // A saved language is expected to win over the system default, as the switch back to
        // French before saving zh shows.
        LanguageManager.saveLanguage(app, "en")
        assertEquals("en", LanguageManager.getSavedLanguage(app))
        Locale.setDefault(Locale.FRENCH)
        LanguageManager.saveLanguage(app, "zh")
        assertEquals("zh", LanguageManager.getSavedLanguage(app))
    }

    @Test
    fun teaCipherReadsTheServersEncryption() {
        // The same key goes to the encryptor as text and to the decryptor as bytes; the second
        // check expects a different key to give other text.
        val key = "BWAjPh0f3a-token-9cFhShxnc5"
        // The inputs are a one-byte text, a short JSON array and a name whose UTF-8 bytes
        // outnumber its characters.
        for (text in listOf("[", "[{}]", """[{"node_name":"Köln"}]""")) {
            assertEquals(text, TeaCipher.decryptFromBase64(ApiServer.encrypt(text, key), key.toByteArray()))
            assertNotEquals(text, TeaCipher.decryptFromBase64(ApiServer.encrypt(text, key), "BWAjPhother".toByteArray()))
        }
    }

    @Test
    fun bothNodeParsersKeepFreeVipAndLockedNodes() {
        // The field is private and static, so it is made accessible and set with a null receiver.
        val appContext = ProxyConfigManager::class.java.getDeclaredField("appContext").apply { isAccessible = true }
        appContext.set(null, app)
        NodeSync.appContext = app
        // Both parsers run on the same input, the second over the rows the first wrote, so it also
        // checks parsing again into a filled table.
        for (parse in listOf<(String) -> Unit>({ NodeSync().saveNodes(it) }, { ProxyConfigManager().parseNodes(it) })) {
            parse(nodeList)
            // reg is expected to be the flag file's name without .png (us.png gives us), and a
            // free node gets vip_user 0.
            assertEquals(mapOf("host" to "us.test", "port" to "443", "method" to "aes-256-gcm", "password" to "p1",
                "pluginOPTS" to "host=us.tls;tls", "vip" to "0", "vip_user" to "0", "reg" to "us"), row("USA"))
            assertEquals(listOf("1.1.1.1", "44", "0"), row("Singapore").let { listOf(it["host"], it["port"], it["vip_user"]) })
            // A VIP node with a conf keeps its address and gets vip_user 1.
            assertEquals(listOf("jp.test", "8443", "1", "host=jp.tls;tls"),
                row("Japan").let { listOf(it["host"], it["port"], it["vip_user"], it["pluginOPTS"]) })
        }
    }

    @Test
    fun secondLoginUpdatesTheAccountRow() {
        val email = account()
        val login = startLogin().get()
        // Both logins use the same account, and each is expected to hand MainActivity a different
        // token.
        val tokens = List(2) {
            typeAndLogIn(login, email)
            started(login, MainActivity::class.java).getStringExtra("token")
        }
        assertNotEquals(tokens[0], tokens[1])
        // The row is read two ways, and both are expected to hold the second token, so the second
        // login updates row 1 and does not leave the first token.
        val row = db.getApiConf("select uuid,token,email,api_website,vip,expiration from ApiConf where id=1", null)
        assertEquals(tokens[1], row["token"])
        assertEquals(mapOf("token" to tokens[1], "expiration" to ""), db.queryToMap("select token, expiration from ApiConf where id=1"))
    }

    @Test
    fun handlerDbKeepsOneModeRowAndOneNodeRow() {
        val handler = HandlerDB(app)
        // With no node chosen yet, an empty string is expected.
        assertEquals("", handler.getCurrentNode())
        handler.handlerRouteDB("Global mode")
        handler.handlerRouteDB("Intelligent mode")
        // Global then Intelligent mode leaves a count of 0 and Global again gives 1, so only the
        // last mode is expected to stay.
        assertEquals(0, handler.countAllRouteEn())
        handler.handlerRouteDB("Global mode")
        handler.handlerNodeDB("USA(Free)")
        // Of two node choices, only the last is expected to stay current.
        handler.handlerNodeDB("Japan(VIP)")
        assertEquals(1, handler.countAllRouteEn())
        assertEquals("Japan(VIP)", handler.getCurrentNode())
    }

    @Test
    fun messageDialogButtonsAndTitleRules() {
        val activity = startLogin().get()
        // A builder with nothing set is expected to show the default title and confirm text and to
        // hide the divider.
        MessageDialogBuilder(activity).build().show()
        var view = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(app.getString(R.string.default_title), view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(app.getString(R.string.confirm), view.findViewById<TextView>(R.id.confirm).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.divider).visibility)

        var confirmed = false
        // An empty message is expected to fall back to info_default and an empty title to hide.
        // With no cancel button the cancel row hides, and a confirm click runs the action and
        // dismisses.
        MessageDialogBuilder(activity).build().setMessage("").setConfirmButton("") { confirmed = true }.show()
        var dialog = ShadowDialog.getLatestDialog()
        view = dialog.window!!.decorView
        assertEquals(View.GONE, view.findViewById<View>(R.id.title).visibility)
        assertEquals(app.getString(R.string.info_default), view.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.cancel_layout).visibility)
        view.findViewById<View>(R.id.confirm).performClick()
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)

        var cancelled = false
        // An empty cancel text is expected to fall back to the cancel string and the divider to
        // show with both buttons. A cancel click runs its action and dismisses.
        MessageDialogBuilder(activity).build().setTitle("Exit").setConfirmButton("Yes") {}.setCancelButton("") { cancelled = true }.show()
        dialog = ShadowDialog.getLatestDialog()
        view = dialog.window!!.decorView
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.divider).visibility)
        assertEquals(app.getString(R.string.cancel), view.findViewById<TextView>(R.id.cancel).text.toString())
        view.findViewById<View>(R.id.cancel).performClick()
        assertTrue(cancelled)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun configReloaderTakesTheChosenUsableNodeAndTheRoute() {
        // This is the file ConfigReloader is expected to write; with no nodes saved it should
        // write none.
        val conf = File(app.noBackupFilesDir, "sh.conf")
        ConfigReloader(app).reload()
        assertFalse(conf.exists())

        NodeSync.appContext = app
        NodeSync().saveNodes(nodeList)
        val handler = HandlerDB(app)
        // Each call runs a new ConfigReloader and parses the file it wrote.
        fun reload(): JSONObject = ConfigReloader(app).reload().let { JSONObject(conf.readText()) }
        // With no node chosen USA is expected, although the WG Germany node is listed first.
        assertEquals("USA", reload().getString("remarks"))
        handler.handlerNodeDB("Japan(VIP)")
        reload().let {
            // Choosing Japan is expected to carry its conf fields over, with plugin ft and route
            // bypass-lan-china.
            assertEquals(listOf("Japan", "jp.test", 8443, "rc4-md5", "p2", "ft", "host=jp.tls;tls", "bypass-lan-china"),
                listOf("remarks", "server", "server_port", "method", "password", "plugin", "plugin_opts", "route").map { key -> it.get(key) })
        }
        // Singapore has no node_conf, so choosing it is expected to fall back to USA. The full
        // mode route gives route all.
        handler.handlerNodeDB("Singapore(VIP)")
        handler.handlerRouteDB(app.getString(R.string.route_full_mode))
        reload().let {
            assertEquals("USA", it.getString("remarks"))
            assertEquals("all", it.getString("route"))
        }
    }
}
