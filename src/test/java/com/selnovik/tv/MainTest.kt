/*
 * Robolectric tests reach MainActivity through the real login (AppTest.mainScreen) and check its
 * node list, connect button, route mode, profile, feedback and purchase flows against the API
 * server. Helpers read the app's database directly: httpsConf for nodes, goods for plans, ApiConf
 * for the account, and sh.conf for the config ConfigReloader writes on connect. The screen's timer
 * refetches goods and nodes in the background, so tests wait for the goods row and then the three
 * node rows before clicking nodes or connecting. Dialogs are found by a view they contain, and the
 * VPN consent request is answered with RESULT_OK by hand.
 */
package com.selnovik.tv

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.database.DatabaseManager
import app.locale.LanguageManager
import app.ui.dialog.LocaleSettings
import com.github.shadowsocks.mRouteDB.HandlerDB
import com.selnovik.tv.loading.Logging
import com.selnovik.tv.paymentwall.PayGoodsActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.concurrent.timerTask

class MainTest : AppTest() {
    /**
     * This is a getter because a stored value would be taken when the test object is built, before
     * freshApp clears DatabaseManager's instance.
     */
    private val db get() = DatabaseManager.getInstance(app)
    /**
     * This is the config ConfigReloader writes on connect; the tests read its JSON and expect the
     * file gone after disconnect.
     */
    private val conf get() = File(app.noBackupFilesDir, "sh.conf")

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Older dialogs stay in getShownDialogs after closing, so only showing ones count and the
     * newest match wins.
     */
    private fun dialogWith(id: Int): Dialog =
        waitFor("a dialog with ${app.resources.getResourceEntryName(id)}") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
        }

    private fun nodes() = db.querySsConfList("select name, reg, vip, host from httpsConf", null)

    /** The node list, once the timer's first refresh, which clears and refills it, has run too. */
    private fun waitForNodes() {
        // The goods row marks that the timer's first fetch has run; counting nodes before it could
        // see the login's three rows just before the refresh clears them.
        waitFor("the timer's refresh") { goods()["month"] }
        Thread.sleep(300)
        waitFor("the node list") { nodes().size == 3 }
    }

    private fun goods() = db.getGoods("select month,quarter,year from goods where id=1", null)

    /** The server list's row for [name], bound by the list's own adapter. */
    private fun nodeRow(main: MainActivity, name: String): View {
        main.findViewById<View>(R.id.node_select).performClick()
        val list = dialogWith(R.id.list).findViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter!!
        // Each position gets a fresh holder bound by the adapter, so the returned row carries the
        // adapter's own click handling whatever the RecyclerView has laid out; view type 0 is used
        // for every row.
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }.itemView
        }.first { text(it, R.id.tv_name) == name }
    }

    /** A click on the connect button; the system asks for VPN consent, and the user grants it. */
    private fun toggle(main: MainActivity) {
        main.findViewById<View>(R.id.ConnButton).performClick()
        // The click starts the consent activity for result; answering RESULT_OK plays the user's
        // consent, and idle lets the service state reach the screen.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
    }

    private fun connect(main: MainActivity) {
        toggle(main)
        assertEquals(app.getString(R.string.connected), text(main.window.decorView, R.id.tv_state))
    }

    private fun profile(main: MainActivity): Dialog {
        main.findViewById<View>(R.id.flow_query).performClick()
        return dialogWith(R.id.profile_user_name)
    }

    private fun payScreen(main: MainActivity): ActivityController<PayGoodsActivity> =
        Robolectric.buildActivity(PayGoodsActivity::class.java, started(main, PayGoodsActivity::class.java)).setup()

    @Test
    fun mainScreenShowsNodesUserInfoLabelsAndTheUpdate() {
        // This is stored before login, so the screen's first label comes from it: the part before
        // the parenthesis, USA, followed by the group_basic_proxy text.
        app.getSharedPreferences("user", 0).edit().putString("selectNode", "USA(Free)").commit()
        LocaleSettings.setMode(app, app.getString(R.string.route_full_mode))
        val email = account()
        val main = mainScreen(email).get()
        assertEquals("USA" + app.getString(R.string.group_basic_proxy), text(main.window.decorView, R.id.node_select))
        assertEquals(app.getString(R.string.route_select_global), text(main.window.decorView, R.id.route_select))

        waitForNodes()
        assertEquals(mapOf("USA" to "us", "Japan" to "jp", "Singapore" to "sg"), nodes().associate { it["name"] to it["reg"] })
        // Singapore is stored with the locked host that ConfigReloader's query skips, so it cannot
        // be taken for a connection yet.
        assertEquals("1.1.1.1", nodes().first { it["name"] == "Singapore" }["host"])
        waitFor("the user info") { app.getSharedPreferences("user", 0).getString("username", null) == email }
        val update = dialogWith(R.id.confirm_layout)
        assertEquals(app.getString(R.string.getNewVersion), text(update.window!!.decorView, R.id.message))
    }

    @Test
    fun nodeListServerErrorClosesTheLoadingAndSaysSo() {
        val login = startLogin().get()
        typeAndLogIn(login, account())
        // The list_url extra is swapped for a server that answers 503, so the node request fails;
        // the error toast must appear and no loading dialog may stay open.
        openMain(started(login, MainActivity::class.java).putExtra("list_url", busyServer()))
        waitFor("the node list error") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_vpn) }
        assertTrue(ShadowDialog.getShownDialogs().none { it is Logging && it.isShowing })
    }

    @Test
    fun timerFetchesTheGoodsUntilTheScreenIsDestroyed() {
        val main = mainScreen()
        assertEquals("9.99=11", waitFor("the goods row") { goods()["month"] })
        assertEquals("99.99=13", goods()["year"])
        main.pause().stop().destroy()
        // java.util.Timer rejects schedule with IllegalStateException once it has been cancelled,
        // so this proves that destroy cancelled the refresh timer.
        assertThrows(IllegalStateException::class.java) { refreshTimer(main.get()).schedule(timerTask {}, 0) }
    }

    @Test
    fun connectAndDisconnect() {
        val main = mainScreen().get()
        waitForNodes()
        connect(main)
        val state = main.findViewById<TextView>(R.id.Connect_State)
        assertEquals(app.getString(R.string.Disconnect), state.text.toString())
        // USA is the row that ConfigReloader's name-then-id ordering yields for this account.
        assertEquals("USA", JSONObject(conf.readText()).getString("remarks"))
        // A rate text ending in " /s" shows that the traffic display updates while connected.
        assertTrue(waitFor("a traffic rate") { main.findViewById<TextView>(R.id.txText).text.toString() }.endsWith(" /s"))

        state.performClick()
        idle()
        assertFalse(conf.exists())
        assertEquals(app.getString(R.string.not_connected), text(main.window.decorView, R.id.tv_state))
        assertEquals(app.getString(R.string.connect), state.text.toString())

        // With no node the account may use, the service stops with a message.
        db.clearTable("httpsConf")
        // ConfigReloader's query now finds no row, so it returns without writing sh.conf.
        toggle(main)
        // vpn_error formatted with an empty argument leaves only its fixed prefix, which is
        // compared whatever detail the service adds.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.vpn_error, "")))
        assertEquals(app.getString(R.string.not_connected), text(main.window.decorView, R.id.tv_state))
    }

    @Test
    fun routeModeIsKeptAndUsed() {
        val main = mainScreen().get()
        waitForNodes()
        main.findViewById<View>(R.id.route_select).performClick()
        val dialog = dialogWith(R.id.full_radio_btn)
        // Picking the full-route radio closes the dialog at once and stores the mode both in
        // LocaleSettings and as one English route row.
        dialog.findViewById<RadioButton>(R.id.full_radio_btn).performClick()
        assertFalse(dialog.isShowing)
        val global = app.getString(R.string.route_full_mode)
        assertEquals(global, text(main.window.decorView, R.id.txt_route))
        assertEquals(global, LocaleSettings.getMode(app))
        assertEquals(1, HandlerDB(app).countAllRouteEn())
        connect(main)
        // countAllRouteEn is 1, which is above zero, so ConfigReloader writes route "all" instead
        // of "bypass-lan-china".
        assertEquals("all", JSONObject(conf.readText()).getString("route"))
    }

    @Test
    fun serverNodesFreeLockedAndVip() {
        val email = account()
        val main = mainScreen(email).get()
        waitForNodes()
        connect(main)
        // Clicking the free Japan row while connected relabels tv_type and stores the node as
        // current; after idle, the rewritten config names Japan.
        nodeRow(main, "Japan").performClick()
        assertEquals("Japan" + app.getString(R.string.txt_free_node), text(main.window.decorView, R.id.tv_type))
        assertEquals("Japan" + app.getString(R.string.txt_free_node), HandlerDB(app).getCurrentNode())
        idle()
        assertEquals("Japan", JSONObject(conf.readText()).getString("remarks"))

        nodeRow(main, "Singapore").performClick()
        // The pay screen finishes at once when there is no goods row, so the row must be fetched
        // before the screen that the locked Singapore click opens is built.
        waitFor("the goods row") { goods()["month"] }
        val pay = payScreen(main).get()

        // A paid order makes the account VIP; the payment result fetches the nodes again.
        server.makeVip(email, "2027-12-31")
        shadowOf(pay).callOnActivityResult(0, 1, null)
        // Once the refetch replaces the locked host with a usable one, ConfigReloader can take
        // Singapore and its row can be selected as a VIP node.
        waitFor("the VIP node's address") { nodes().find { it["name"] == "Singapore" }?.get("host")?.let { it != "1.1.1.1" } }
        nodeRow(main, "Singapore").performClick()
        assertEquals("Singapore" + app.getString(R.string.vipNode), text(main.window.decorView, R.id.tv_type))
        idle()
        assertEquals("Singapore", JSONObject(conf.readText()).getString("remarks"))
    }

    @Test
    fun profileShowsTheAccountAndOpensItsItems() {
        val email = account()
        val controller = mainScreen(email)
        val main = controller.get()
        waitFor("the user info") { app.getSharedPreferences("user", 0).getString("username", null) }
        var dialog = profile(main)
        val view = dialog.window!!.decorView
        assertEquals(email, text(view, R.id.profile_user_name))
        assertTrue(text(view, R.id.version).endsWith("1.0.3"))
        assertEquals(app.getString(R.string.NotVipTip), text(view, R.id.profile_user_vip))
        // The VIP line opens the purchase screen, and the security button opens FindPasswd with
        // the kept site address.
        view.findViewById<View>(R.id.profile_user_vip).performClick()
        started(main, PayGoodsActivity::class.java)
        view.findViewById<View>(R.id.btn_security_information).performClick()
        assertEquals(server.apiUrl + "/", started(main, FindPasswd::class.java).getStringExtra("webSite"))

        // The language change recreates the main screen, which fetches the user info again.
        server.makeVip(email, "2027-12-31")
        view.findViewById<View>(R.id.btn_change_language).performClick()
        val languages = ShadowDialog.getLatestDialog() as AlertDialog
        // Choosing the first language item dismisses the profile, stores that choice under
        // languageKey and recreates MainActivity, so controller.get() returns a new instance.
        languages.listView.performItemClick(null, 0, 0)
        idle()
        assertFalse(dialog.isShowing)
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString(LanguageManager.languageKey, null))
        assertNotSame(main, controller.get())

        // The profile of the recreated screen reads vip and expiration from this row, so the wait
        // is on the row rather than on the screen.
        waitFor("the VIP row") { db.getApiConf("select uuid,token,email,api_website,vip,expiration from ApiConf where id=1", null)["vip"] == "1" }
        dialog = profile(controller.get())
        assertEquals(app.getString(R.string.profile_user_valid_to) + "2027-12-31", text(dialog.window!!.decorView, R.id.profile_user_vip))
    }

    @Test
    fun feedbackIsSentFromProfileAndHelp() {
        val main = mainScreen().get()
        profile(main).findViewById<View>(R.id.btn_help_feedback).performClick()
        var feedback = dialogWith(R.id.feedback_edit)
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        // With empty text, submit starts an ACTION_VIEW activity and leaves the dialog open; the
        // same dialog is then filled in and submitted.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
        feedback.findViewById<EditText>(R.id.feedback_edit).setText("Slow at night")
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        assertFalse(feedback.isShowing)
        waitFor("the thank-you toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.thank_feedback) }
        assertTrue(server.feedback.contains("Slow at night"))

        // The help menu's dialog offers the same feedback button, and its text must also reach the
        // server.
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_help))
        dialogWith(R.id.help_logout_cancel).findViewById<View>(R.id.btn_help_feedback).performClick()
        feedback = dialogWith(R.id.feedback_edit)
        feedback.findViewById<EditText>(R.id.feedback_edit).setText("From help")
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        waitFor("the feedback from help") { server.feedback.contains("From help") }
    }

    @Test
    fun purchasePicksAPlanAndShowsThePaymentCode() {
        val main = mainScreen().get()
        waitFor("the goods row") { goods()["month"] }
        // With no plans stored, as before their first fetch, the screen says so and closes.
        val plans = goods()
        // The row is saved before clearing so that it can be put back under id 1 below.
        db.clearTable("goods")
        main.findViewById<View>(R.id.recharge).performClick()
        assertTrue(payScreen(main).get().isFinishing)
        assertEquals(app.getString(R.string.LoginError), ShadowToast.getTextOfLatestToast())
        db.insert("goods", ContentValues().apply { put("id", 1); plans.forEach { (column, value) -> put(column, value) } })
        main.findViewById<View>(R.id.recharge).performClick()
        val pay = payScreen(main).get()
        assertEquals("$ 26.99", text(pay.window.decorView, R.id.pay_goods_item_quarter_amount))
        pay.findViewById<View>(R.id.button_go_pay).performClick()
        // Paying with no plan picked only shows a toast; a plan must be chosen first.
        assertEquals("请选择您要购买的套餐", ShadowToast.getTextOfLatestToast())

        pay.findViewById<View>(R.id.pay_goods_item_year).performClick()
        pay.findViewById<View>(R.id.button_go_pay).performClick()
        val code = dialogWith(R.id.review_order_payment_wechat_code_img)
        assertNotNull(code.findViewById<ImageView>(R.id.review_order_payment_wechat_code_img).drawable)

        // Each payment result code sent back to the pay screen shows its own toast, and the codes
        // are checked in turn.
        for ((result, toast) in listOf(2 to "支付失败", 3 to "抱歉，支付失败", 5 to "您已经取消支付")) {
            shadowOf(pay).callOnActivityResult(0, result, null)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }

        // With a token the server no longer knows, it answers an error instead of a picture, which
        // a device's decoder, unlike Robolectric's default, can't read.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        db.update("ApiConf", ContentValues().apply { put("token", "expired") }, "id=1", null)
        main.findViewById<View>(R.id.recharge).performClick()
        val again = payScreen(main).get()
        again.findViewById<View>(R.id.pay_goods_item_year).performClick()
        again.findViewById<View>(R.id.button_go_pay).performClick()
        // After the failed request the loading dialog must close; the sleep and idle let any late
        // dialog appear before the check.
        waitFor("the loading to close") { ShadowDialog.getShownDialogs().none { it is Logging && it.isShowing } }
        Thread.sleep(300)
        idle()
        // The newest code dialog is still the first one, so the failed request showed no new
        // payment code.
        assertEquals(code, ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.review_order_payment_wechat_code_img) != null })
    }

    @Test
    fun menusOpenPurchaseAndProfile() {
        // Both menus must be built, flow query on the toolbar and recharge in the action menu
        // view, and each must open its screen or dialog.
        val main = mainScreen().get()
        idle()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertNotNull(toolbar.menu.findItem(R.id.menu_flow_query))
        assertNotNull(main.findViewById<ActionMenuView>(R.id.action_menu_view).menu.findItem(R.id.menu_recharge))
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_recharge))
        started(main, PayGoodsActivity::class.java)
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_flow_query))
        dialogWith(R.id.profile_user_name)
    }
}
