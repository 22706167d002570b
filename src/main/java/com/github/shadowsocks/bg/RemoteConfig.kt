/*
 * Logs caught exceptions as warnings under the RemoteConfig tag.
 */
package com.github.shadowsocks.bg

import android.util.Log

object RemoteConfig {
    private fun log(e: Exception) = Log.w("RemoteConfig", e)
}
