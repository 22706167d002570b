/*
 * Stand-in for the VPN engine's settings (see com.github.shadowsocks.Core): the service runs in
 * "vpn" mode, and the public store keeps the listeners that the app registers.
 */
package com.github.shadowsocks.preference

import androidx.preference.PreferenceDataStore

object DataStore {
    const val serviceMode = "vpn"
    val publicStore = ListenerStore()

    class ListenerStore : PreferenceDataStore() {
        private val listeners = HashSet<OnPreferenceDataStoreChangeListener>()
        fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) = listeners.add(listener)
        fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) = listeners.remove(listener)
    }
}
