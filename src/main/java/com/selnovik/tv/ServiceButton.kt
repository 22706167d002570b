package com.selnovik.tv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.shadowsocks.bg.BaseService

/**
 * The connect button. tv_state shows the service state and Connect_State what a click does; a
 * click on Connect_State is a click on the button.
 */
class ServiceButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<View>(R.id.Connect_State).setOnClickListener { performClick() }
    }

    fun onStateChanged(state: BaseService.State, previousState: BaseService.State) {
        val connected = state == BaseService.State.Connected
        findViewById<TextView>(R.id.tv_state).setText(if (connected) R.string.connected else R.string.not_connected)
        findViewById<TextView>(R.id.Connect_State).setText(if (connected) R.string.Disconnect else R.string.connect)
    }
}
