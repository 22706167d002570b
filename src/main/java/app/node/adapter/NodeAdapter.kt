/*
 * Fills a dialog's list with server nodes given as "="-separated strings, marks the one saved in
 * the "user" preferences, and handles a tap on a row. onBindViewHolder splits each entry, picks a
 * key icon and a Free or VIP badge, then sets a click listener. That listener saves the choice
 * under "selectNode", updates the host's tv_type label, passes the choice to HandlerDB, reloads
 * config and service when the host shows the connected state, and dismisses the dialog. Locked VIP
 * rows open PayGoodsActivity instead. The context must be an Activity, because clicks look up
 * views in it and start activities from it.
 */
package app.node.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.client.core.config.ConfigReloader
import com.selnovik.tv.R
import com.selnovik.tv.paymentwall.PayGoodsActivity
import com.github.shadowsocks.Core
import com.github.shadowsocks.mRouteDB.HandlerDB

/**
 * mAlertDialog is the dialog that holds this list, and every row listener dismisses it after
 * acting on the click.
 */
class NodeAdapter(
    private val mContext: Context,
    private val mAlertDialog: AlertDialog,
    private val nodes: List<String>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This field is shared by all rows. Each bind and each click overwrites it just before
     * applying it to one row's tv_type, so it holds no per-row state.
     */
    private var drawable: Drawable? = null
    /**
     * It is filled on click from the host activity's tv_state view, whose text decides whether a
     * reload runs.
     */
    private var tvStatus: TextView? = null

    inner class NodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val iv_img: ImageView = itemView.findViewById(R.id.iv_img)
        val tv_type: TextView = itemView.findViewById(R.id.tv_select)
        val tv_name_type: TextView = itemView.findViewById(R.id.tv_name_type)
        val linearLayout: LinearLayout = itemView.findViewById(R.id.linearLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.node_item, parent, false)
        return NodeViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list must be non-null here, and its size is the row count.
        return nodes!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each node line is "name=icon=type=address"; type "0" is a free node, "1" a VIP node
        val title = nodes?.get(position)?.split("=".toRegex())?.dropLastWhile { it.isEmpty() }!!.toTypedArray()[0]
        val icon = nodes!![position].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        val type = nodes[position].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[2]
        val address = nodes[position].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[3]
        val viewHolder = holder as NodeViewHolder
        viewHolder.tv_name.text = title
        val resId: Int =
            viewHolder.itemView.getContext().getResources().getIdentifier(icon, "drawable", viewHolder.itemView.context.packageName)
        viewHolder.iv_img.setImageResource(resId)
        // The saved choice is read again on every bind, so the highlighted row follows the latest
        // selection.
        val savedNode: String = viewHolder.itemView.context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("selectNode", "")!!
        // This keeps the text before the first "(", so a saved "Paris(x)" compares as "Paris"
        // against the row title.
        val defNode: String = savedNode.split("\\(".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        if (type == "0") {
            if (defNode == title) {
                // Green marks the row matching the saved node, and gray marks all others.
                drawable = viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_vpn_key_green_24dp, null)
            } else {
                drawable = viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_vpn_key_gray_24dp, null)
            }
            viewHolder.tv_type.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            viewHolder.tv_name_type.text = "Free"
            viewHolder.tv_name_type.setBackgroundResource(R.drawable.bg_shape_free)
            // The title goes into the tag so the listener reads the name bound to this holder when
            // the click happens.
            viewHolder.tv_type.tag = title
            viewHolder.linearLayout.setOnClickListener(View.OnClickListener {
                val selectNode: String = viewHolder.tv_type.tag.toString()
                drawable = viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_vpn_key_green_24dp, null)
                viewHolder.tv_type.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                val tvType = (mContext as Activity).findViewById<TextView>(R.id.tv_type)
                val editor =
                    viewHolder.itemView.context.getSharedPreferences("user", Context.MODE_PRIVATE)
                        .edit()
                // The preference gets the free-node suffix even for the goToPlay entry, though
                // that entry's label below shows no suffix.
                editor.putString("selectNode", selectNode + viewHolder.itemView.getContext().getString(R.string.txt_free_node))
                editor.apply()
                // The goToPlay entry only changes the label, so no suffix is shown and HandlerDB
                // is not called.
                if (selectNode == viewHolder.itemView.getContext().getString(R.string.goToPlay)) {
                    tvType.text = selectNode
                } else {
                    tvType.text =
                        selectNode + viewHolder.itemView.getContext().getString(R.string.txt_free_node)
                    val handlerDB = HandlerDB(mContext)
                    handlerDB.handlerNodeDB(selectNode + viewHolder.itemView.getContext()
                        .getString(R.string.txt_free_node))
                }
                // defNode was captured at bind time, so the reload runs only when the tapped node
                // differs from the choice saved then. It also runs only while tv_state shows the
                // connected text, and ConfigReloader runs before Core.reloadService.
                if (defNode != selectNode) {
                    tvStatus = (mContext as Activity).findViewById<TextView>(R.id.tv_state)
                    val state: String = tvStatus!!.getText().toString()
                    if (state == mContext.getString(R.string.connected)) {
                        ConfigReloader(mContext).reload()
                        Core.reloadService()
                    }
                }
                mAlertDialog.dismiss()
                return@OnClickListener
            })
        }
        // Unlocked VIP rows mirror the free branch but use the VIP suffix and have no goToPlay
        // case. Here the label is set before the preference is written.
        if (type == "1" && address != "1.1.1.1") {
            if (defNode == title) {
                drawable = viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_vpn_key_green_24dp, null)
            } else {
                drawable = viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_vpn_key_gray_24dp, null)
            }
            viewHolder.tv_type.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            viewHolder.tv_name_type.text = "VIP"
            viewHolder.tv_name_type.setBackgroundResource(R.drawable.bg_shape_vip)
            viewHolder.tv_type.tag = title
            viewHolder.linearLayout.setOnClickListener(View.OnClickListener {
                val node_name: String = viewHolder.tv_type.tag.toString()
                drawable = viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_vpn_key_green_24dp, null)
                viewHolder.tv_type.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                val tvType = (mContext as Activity).findViewById<TextView>(R.id.tv_type)
                tvType.text =
                    node_name + viewHolder.itemView.getContext().getString(R.string.vipNode)
                val editor =
                    viewHolder.itemView.context.getSharedPreferences("user", Context.MODE_PRIVATE)
                        .edit()
                editor.putString("selectNode", node_name + viewHolder.itemView.getContext().getString(R.string.vipNode))
                editor.apply()
                val handlerDB = HandlerDB(mContext)
                handlerDB.handlerNodeDB(node_name + viewHolder.itemView.getContext().getString(R.string.vipNode))
                if (defNode != node_name) {
                    tvStatus = (mContext as Activity).findViewById<TextView>(R.id.tv_state)
                    val state: String = tvStatus!!.getText().toString()
                    if (state == viewHolder.itemView.getContext().getString(R.string.connected)) {
                        ConfigReloader(mContext).reload()
                        Core.reloadService()
                    }
                }
                mAlertDialog.dismiss()
                return@OnClickListener
            })
        }
        // Locked VIP node: a click opens the purchase screen
        if (type == "1" && address == "1.1.1.1") {
            // This local drawable shadows the field, and the black key is shown whatever node is
            // saved.
            val drawable = viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_vpn_key_black_24dp, null)
            viewHolder.tv_type.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            viewHolder.tv_name_type.text = "VIP"
            viewHolder.tv_name_type.setBackgroundResource(R.drawable.bg_shape_vip)
            viewHolder.tv_type.tag = title
            viewHolder.linearLayout.setOnClickListener(View.OnClickListener {
                // Nothing is saved and no reload happens; the dialog closes after the purchase
                // screen is started.
                val intent = Intent(mContext, PayGoodsActivity::class.java)
                (mContext as Activity).startActivity(intent)
                mAlertDialog.dismiss()
            })
        }
    }
}
