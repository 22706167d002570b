/*
 * Main screen of a proxy client: it reads uid, token, user and list_url from the launching intent,
 * binds to the Shadowsocks background service through ShadowsocksConnection, and mirrors the
 * service state onto the connect button. Every service callback ends in changeState, which keeps
 * the state field that toggle and both click paths read to choose between starting and stopping. A
 * Timer started in onCreate refreshes shop, user and node data every five minutes with the intent
 * values. Menus and clickable views open dialogs and other screens, traffic callbacks fill two
 * text views, and onDestroy cancels the timer and unbinds.
 */
package com.selnovik.tv

import android.app.Activity
import android.app.backup.BackupManager
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.format.Formatter
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceDataStore

import com.selnovik.tv.loading.help_dialog
import com.selnovik.tv.loading.profile_dialog
import com.selnovik.tv.paymentwall.PayGoodsActivity
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.core.R
import com.github.shadowsocks.mRouteDB.HandlerDB
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.preference.OnPreferenceDataStoreChangeListener

import app.network.AccountApi
import app.nodes.NodeSync
import app.nodes.ProxyConfigManager
import app.ui.dialog.LocaleSettings
import app.ui.dialog.RouteModeDialog
import app.ui.dialog.ServerListDialog
import app.client.core.config.ConfigReloader

import java.io.File
import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener, ShadowsocksConnection.Callback,
    OnPreferenceDataStoreChangeListener {

    private val httpUtils: AccountApi = AccountApi()
    private var actionBar: ActionBar? = null
    private var mToolbar: Toolbar? = null
    private var isTwoPaneLayout: Boolean = false
    /**
     * Used by timerTask to fetch nodes on each refresh.
     */
    internal var createConfBackend: NodeSync =
        NodeSync()

    /**
     * Assigned only in trafficUpdated, so reading any of these four before the first traffic
     * callback throws UninitializedPropertyAccessException.
     */
    private lateinit var rxTotal: String
    private lateinit var tx:String
    private lateinit var txTotal:String
    private lateinit var rx:String

    private var progressBar: ProgressBar? = null
    /**
     * The same Timer is handed to profile_dialog and cancelled in onDestroy; once cancelled it
     * cannot schedule again.
     */
    private val timer: Timer = Timer()
    private val timerTask: TimerTask = object : TimerTask() {
        override fun run() {
            // Runs on the Timer's own thread, first 500 ms after onCreate schedules it, so uid,
            // token, list_url and context must already hold the intent values; a missing extra
            // makes the !! throw on that thread.
            httpUtils.fetchShopItems(context!!, uid!!, token!!, list_url!!)
            httpUtils.fetchUserInfo(uid!!, token!!, list_url!!, context!!)
            createConfBackend.fetchNodes(uid!!, token!!, list_url!!, context!!)
        }

    } // TimerTask

    /**
     * fab receives the new state together with the field's previous value, so the field must be
     * written only after this call; a non-null msg also shows a short error toast.
     */
    private fun changeState(state: BaseService.State, msg: String? = null, animate: Boolean = false) {
        fab.onStateChanged(state, this@MainActivity.state)
        if (msg != null) Toast.makeText(this@MainActivity, getString(R.string.vpn_error, msg),
                Toast.LENGTH_SHORT).show()
        this@MainActivity.state = state
        stateListener?.invoke(state)
    }

    /**
     * Starts Idle until the service reports; toggle and both connect click paths read it.
     */
    var state = BaseService.State.Idle

    private var list_url: String? = null


    private var connectDialog: RouteModeDialog? = null

    /**
     * Loads the node list and user info with the intent values; onCreate calls it only when the
     * stored lang is empty.
     */
    private fun mainListFragmentData() {
        val proxyConfigManager = ProxyConfigManager()
        proxyConfigManager.loadNodeList(uid!!, token!!, list_url!!, this)
        val accountApi = AccountApi()
        accountApi.fetchUserInfo(uid!!, token!!, list_url!!, this)
    }


    private val handler = Handler()
    private val connection = ShadowsocksConnection(handler, true)
    private var user: String? = null
    private var uid: String? = null
    private var token: String? = null
    private var dwTv: TextView? =null
    private var upTv: TextView? =null
    private var route_select:TextView? = null
    private var selectedNode: String? = null
    private var context: Context? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_recharge -> {
                startActivity(Intent(context, PayGoodsActivity::class.java))
                true
            }
            R.id.menu_flow_query -> {
                val dialog = profile_dialog(context!!, R.style.withAnimatingDialog, timer)
                try {
                    dialog.show()
                } catch (e: Exception) {
                    Log.e("dialog错误", e.toString())
                }
                true
            }
            R.id.menu_help -> {
                help_dialog(this, R.style.withAnimatingDialog).show()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * The service reports its state as an index into BaseService.State; a RemoteException during
     * that read is treated as Idle.
     */
    override fun onServiceConnected(service: IShadowsocksService) = changeState(try {
            BaseService.State.values()[service.state]
        } catch (_: RemoteException) {
            BaseService.State.Idle
        })

    override fun onServiceDisconnected() = changeState(BaseService.State.Idle)
    /**
     * When the service process dies, the binding is dropped and rebuilt so callbacks resume.
     */
    override fun onBinderDied() {
        connection.disconnect(this)
        connection.connect(this, this)
    }

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) =
        changeState(state, msg, true)
    /**
     * Totals are formatted and kept, but only the per-second rates are written to the two text
     * views, each only if that view was found.
     */
    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
        tx = Formatter.formatFileSize(this, stats.txRate) + " /s"
        txTotal = Formatter.formatFileSize(this, stats.txTotal)
        rx = Formatter.formatFileSize(this, stats.rxRate) + " /s"
        rxTotal = Formatter.formatFileSize(this, stats.rxTotal)
        if (upTv != null){
            upTv!!.text = tx
        }
        if (dwTv!=null) {
            dwTv!!.text = rx
        }
        }

    /**
     * Stops when the current state allows it; otherwise in vpn mode VpnService.prepare returns an
     * intent only when the user still has to grant permission, and null means it is already
     * granted, so the result handler is called directly with RESULT_OK. Other modes start the
     * service at once.
     */
    private fun toggle() {
        if (state.canStop) Core.stopService() else if (DataStore.serviceMode == "vpn") {
            val intent = VpnService.prepare(this)
            if (intent != null) startActivityForResult(intent, REQUEST_CONNECT)
            else onActivityResult(REQUEST_CONNECT, Activity.RESULT_OK, null)
        } else Core.startService()
    }

    /**
     * Only REQUEST_CONNECT is handled here: RESULT_OK starts the service, any other result is just
     * logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CONNECT -> {
                if (resultCode == Activity.RESULT_OK) Core.startService() else {
                    Log.e(TAG, "Failed to start VpnService from onActivityResult: $data")
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * The intent extras are read here, before the refresh timer is scheduled, because timerTask
     * dereferences them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        title = ""
        context = this
        val view = findViewById<View>(R.id.master)
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        val intent: Intent = this.intent
        uid = intent.getStringExtra("uid")
        token = intent.getStringExtra("token")
        user = intent.getStringExtra("user")
        list_url = intent.getStringExtra("list_url")
        // A LinearLayout master view marks the two-pane layout, which raises the back-stack
        // threshold in onBackStackChanged.
        isTwoPaneLayout = view is LinearLayout
        actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        // Recomputes the up button from the back stack, overriding the true set just above when
        // the stack is empty.
        onBackStackChanged()

        val lang = LocaleSettings.getLang(this)
        if (lang.isEmpty()) {
            mainListFragmentData()
        }
        // The stored lang is then cleared, so a later onCreate loads data again unless it is set
        // in between.
        LocaleSettings.setLang(this,"")
        upTv = findViewById(R.id.txText)
        dwTv = findViewById(R.id.rxText)
        route_select = findViewById(R.id.route_select)

        val preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE)
        selectedNode = preferences.getString("selectNode","") //当前节点
        // A blank selection or one containing either auto-selection marker is replaced by the
        // intelligent_switch string; anything else is shown as a concrete node.
        if (selectedNode!!.trim{it <= ' '}.length == 0 ||
            selectedNode!!.contains("自动")||selectedNode!!.contains("Optimal")) {
            val editor = preferences.edit()
            editor.putString("selectNode", this.getString(R.string.intelligent_switch))
            editor.apply()

        } else {
            val view = findViewById<TextView>(R.id.node_select)
            val db = HandlerDB(this)
            db.handlerNodeDB(selectedNode!!)
            // The part before the first "(" is the node's display name
            val proxy_name =
                selectedNode!!.split("\\(".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (selectedNode!!.contains("VIP")){
                view.text = proxy_name[0] + getString(R.string.group_premium_proxy)
            }else{
                view.text = proxy_name[0] + getString(R.string.group_basic_proxy)
            }
        }
        // Both checks run in order, so a mode string matching both an intelligent and a global
        // marker ends with the global text.
        if (LocaleSettings.getMode(this).contains("Intelligent")||
            LocaleSettings.getMode(this).contains("智能")){
            route_select!!.text = getString(R.string.route_select)
        }
        if (LocaleSettings.getMode(this).contains("Global")||
            LocaleSettings.getMode(this).contains("全局")){
            route_select!!.text = getString(R.string.route_select_global)
        }

        // Refresh account and node data every five minutes
        timer.schedule(timerTask, 500, 1000 * 300)




        // fab must be assigned before changeState below, which calls fab.onStateChanged, and
        // before the service connection can deliver callbacks.
        fab = findViewById(R.id.ConnButton)
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Before starting, the config is reloaded and profile 1 selected; before stopping,
                // sh.conf in noBackupFilesDir is deleted. toggle then acts on the unchanged state
                // field.
                if (!state.canStop) ConfigReloader(this@MainActivity).reload().also {
                    Core.switchProfile(1)
                } else File(noBackupFilesDir, "sh.conf").delete()

                toggle()}
        })
        changeState(BaseService.State.Idle)
        connection.connect(this, this)
        // Paired with the unregister call in onDestroy.
        DataStore.publicStore.registerChangeListener(this)
    }

    private lateinit var fab: ServiceButton
    override fun onStart() {
        super.onStart()
        // Traffic stats are requested at a 500 ms interval while visible; onStop sets the timeout
        // back to 0.
        connection.setBandwidthTimeout(500)
    }

    override fun onStop() {
        connection.setBandwidthTimeout(0)
        super.onStop()
    }

    /**
     * Back sends the task to the background instead of finishing, so the activity, its timer and
     * its binding stay alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }
    companion object {
        /**
         * Static hook invoked with every state passed through changeState.
         */
        var stateListener: ((BaseService.State) -> Unit)? = null
        var timerRandom = Timer()
        const val TAG = "SelnoVikMainActivity"
        const val REQUEST_CONNECT = 1
    }
    override fun onBackStackChanged() {
        if (actionBar == null) return
        // Single pane shows the up button from one back-stack entry, two-pane from two; for
        // example one entry in two-pane hides it.
        val showHomeAsUp = supportFragmentManager.backStackEntryCount >=
                (if (isTwoPaneLayout) 2 else 1)
        actionBar!!.setDisplayHomeAsUpEnabled(showHomeAsUp)
    }

    /**
     * Click handler that dispatches on the clicked view's id; the fab branch repeats the connect
     * button's reload-or-delete step before toggle.
     */
    fun Connect(view: View) {
        when (view.id) {

            R.id.flow_query -> {
                val dialog = profile_dialog(context!!, R.style.withAnimatingDialog, timer)
                try {
                    dialog.show()
                } catch (e: Exception) {
                    Log.e("dialog错误", e.toString())
                }
            }

            R.id.recharge -> {
                startActivity(Intent(context, PayGoodsActivity::class.java))
            }
            R.id.route_select -> {
                connectDialog = RouteModeDialog()
                connectDialog!!.show(this)
            }
            R.id.faq ->{
                val sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE)
                // The website value may be null and is forwarded as the extra unchanged.
                val webSite = sharedPreferences.getString("website",null)
                val intent = Intent(this, FindPasswd::class.java)
                intent.putExtra("webSite", webSite)
                startActivity(intent)

            }
            R.id.node_select ->{
                ServerListDialog().show(this)
            }
            R.id.fab ->{
                if (!state.canStop) {
                    ConfigReloader(this).reload()
                    Core.switchProfile(1)
                } else File(noBackupFilesDir, "sh.conf").delete()
                toggle()
            }

        }

    }
    /**
     * Removing all pending messages drops any queued serviceMode rebind, so it cannot run after
     * disconnect. The refresh timer ends with the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        DataStore.publicStore.unregisterChangeListener(this)
        connection.disconnect(this)
        // Tells the backup service that app data changed so a backup is scheduled.
        BackupManager(this).dataChanged()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // 填充要添加到操作栏的菜单项。
        menuInflater.inflate(R.menu.main_menu, menu)
        // A second menu is inflated into the toolbar's ActionMenuView, and its clicks go to
        // onOptionsItemSelected so both menus share one handler.
        val toolBar = findViewById<ActionMenuView>(R.id.action_menu_view)
        menuInflater.inflate(R.menu.toolbar, toolBar.menu)
        toolBar.setOnMenuItemClickListener {
            this.onOptionsItemSelected(it)
        }
        return true
    }

    /**
     * A serviceMode change rebinds the connection through the handler, so the rebind runs later on
     * the main thread rather than inside the store callback.
     */
    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        when (key) {
            "serviceMode" -> handler.post {
                connection.disconnect(this)
                connection.connect(this, this)

            }
        }

    }

}
