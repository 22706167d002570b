/*
 * Stand-in for the VPN engine's core (com.github.shadowsocks, a device-level host that can't be had
 * here). It keeps the service state and tells the bound connections' callbacks; no traffic flows.
 */
package com.github.shadowsocks

import android.content.Context
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import org.json.JSONObject
import java.io.File

object Core {
    internal lateinit var app: Context
    internal val connections = LinkedHashSet<ShadowsocksConnection>()
    internal var state = BaseService.State.Idle
    private var profileName: String? = null
    internal var profileId = 0L
        private set

    /** Starts on the config that ConfigReloader wrote; with no usable config it stops with a message. */
    fun startService() {
        val config = try {
            JSONObject(File(app.noBackupFilesDir, "sh.conf").readText())
        } catch (e: Exception) {
            return changeState(BaseService.State.Stopped, e.toString())
        }
        profileName = config.optString("remarks")
        changeState(BaseService.State.Connecting)
        changeState(BaseService.State.Connected)
    }

    fun stopService() {
        if (!state.canStop) return
        changeState(BaseService.State.Stopping)
        changeState(BaseService.State.Stopped)
    }

    fun switchProfile(id: Long) {
        profileId = id
    }

    fun reloadService() {
        if (state != BaseService.State.Connected) return
        stopService()
        startService()
    }

    private fun changeState(state: BaseService.State, msg: String? = null) {
        this.state = state
        for (connection in connections.toList()) connection.stateChanged(state, profileName, msg)
    }
}
