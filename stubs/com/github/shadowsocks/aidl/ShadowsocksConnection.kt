/*
 * Stand-in for the VPN engine's service connection (see com.github.shadowsocks.Core): binds a
 * callback to the stand-in service and tells it the state and traffic on the given handler.
 */
package com.github.shadowsocks.aidl

import android.content.Context
import android.os.Handler
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService

/**
 * listenForDeath is ignored here, so onBinderDied never fires, unlike the library, which then
 * watches the binder's death.
 */
class ShadowsocksConnection(private val handler: Handler, private val listenForDeath: Boolean) {
    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats)
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected()
        fun onBinderDied()
    }

    private var callback: Callback? = null
    private var bandwidthTimeout = 0L
    private val traffic = object : Runnable {
        override fun run() {
            val callback = callback ?: return
            if (bandwidthTimeout <= 0 || Core.state != BaseService.State.Connected) return
            // Nothing flows through the stand-in, so what it measures is zero.
            callback.trafficUpdated(Core.profileId, TrafficStats())
            handler.postDelayed(this, bandwidthTimeout)
        }
    }

    fun connect(context: Context, callback: Callback) {
        Core.app = context.applicationContext
        this.callback = callback
        Core.connections.add(this)
        // No service is bound here; onServiceConnected is posted at once, unlike the library's
        // bindService.
        handler.post {
            this.callback?.onServiceConnected(object : IShadowsocksService {
                override val state get() = Core.state.ordinal
            })
        }
        restartTraffic()
    }

    fun disconnect(context: Context) {
        Core.connections.remove(this)
        callback = null
        handler.removeCallbacks(traffic)
    }

    fun setBandwidthTimeout(timeout: Long) {
        bandwidthTimeout = timeout
        restartTraffic()
    }

    internal fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        handler.post { callback?.stateChanged(state, profileName, msg) }
        restartTraffic()
    }

    private fun restartTraffic() {
        handler.removeCallbacks(traffic)
        handler.post(traffic)
    }
}
