/*
 * Shows a bottom-anchored, full-width dialog listing servers: one built-in first entry followed by
 * rows read from the httpsConf table. loadServers() must run before the adapter is created,
 * because it initialises the servers list that NodeAdapter receives along with the dialog.
 */
package app.ui.dialog

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.database.DatabaseManager
import app.node.adapter.NodeAdapter

class ServerListDialog {
    private lateinit var dialog: AlertDialog
    private lateinit var builder: AlertDialog.Builder
    private lateinit var servers: MutableList<String>

    fun show(context: Context) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.server_list, null)
        val cancelButton = dialogView.findViewById<TextView>(R.id.btn_cancel)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.list)
        loadServers(context)

        builder = AlertDialog.Builder(context, R.style.Dialog_Theme_Dark_ServerList)
        builder.setView(dialogView)
        dialog = builder.create()

        val adapter = NodeAdapter(dialogView.context, dialog, servers)
        val  layoutManager = LinearLayoutManager( dialogView.context )
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        cancelButton.setOnClickListener {

            dialog.dismiss()
        }
        // The window attributes are changed after show(), which places the dialog at the bottom
        // and stretches it to the full width.
        dialog.show()
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun loadServers(context: Context) {
        // A new list is made on each call, so repeated loads do not accumulate entries.
        servers = ArrayList()
        // each entry is "name=reg=vip=host"
        servers.add(context.getString(R.string.speed_bg2_name) + "=speed_bg=0=0.0.0.0")
        val database = DatabaseManager.getInstance(context)
        try {
            // Only rows with https='1' are read, ordered by vip, and each row map is flattened
            // into one string in the same format as the built-in entry.
            val rows = database.querySsConfList(
                "select name, reg,vip,host from httpsConf where https='1' order by vip",
                null
            )

            for (index in rows.indices) {
                val name = rows[index]["name"]
                val reg = rows[index]["reg"]
                val vip = rows[index]["vip"]
                val host = rows[index]["host"]
                // A missing column shows up as the text null in the entry, since string templates
                // print null values that way.
                servers.add("$name=$reg=$vip=$host")
            }
        } catch (e: Exception) {
            // On any failure the error is only logged, and the list keeps the built-in entry plus
            // any rows added before the failure.
            Log.e("Shadowsocks", " init data Failed")
        }
    }

}
