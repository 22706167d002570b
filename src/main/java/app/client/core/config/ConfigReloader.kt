package app.client.core.config

import android.content.Context
import app.database.DatabaseManager
import com.github.shadowsocks.mRouteDB.HandlerDB
import org.json.JSONObject
import java.io.File

/**
 * Writes the connection config that the VPN service reads (noBackupFilesDir/sh.conf): the chosen
 * node's httpsConf row and the route mode. The automatic entry, or a name with no usable row,
 * takes the first node the account may use; locked nodes (host 1.1.1.1) are never taken.
 */
class ConfigReloader(private val context: Context) {
    fun reload() {
        val handlerDB = HandlerDB(context)
        val node = handlerDB.getCurrentNode().split("(")[0]
        val global = handlerDB.countAllRouteEn() > 0 || handlerDB.countAllRouteZh() > 0
        val cursor = DatabaseManager.getInstance(context).rawQuery(
            "select name, host, port, method, password, plugin, pluginOPTS from httpsConf " +
                    "where host != '1.1.1.1' order by name = ? desc, id limit 1", arrayOf(node)) ?: return
        cursor.use {
            if (!it.moveToFirst()) return
            val config = JSONObject()
                .put("remarks", it.getString(0))
                .put("server", it.getString(1))
                .put("server_port", it.getInt(2))
                .put("method", it.getString(3))
                .put("password", it.getString(4))
                .put("plugin", it.getString(5))
                .put("plugin_opts", it.getString(6))
                .put("route", if (global) "all" else "bypass-lan-china")
            File(context.noBackupFilesDir, "sh.conf").writeText(config.toString())
        }
    }
}
