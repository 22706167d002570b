/*
 * Shows a two-option radio dialog for the route mode, preselecting the stored mode. On a tap it
 * takes the checked button's label, saves it through LocaleSettings and passes it to HandlerDB. It
 * also writes the label into the calling activity's txt_route view and closes the dialog. The
 * context must be an Activity, because the click handlers cast it to find that view.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.github.shadowsocks.mRouteDB.HandlerDB

class RouteModeDialog {
  private lateinit var dialog: AlertDialog
  private lateinit var builder: AlertDialog.Builder
  private lateinit var selectedMode: String
  fun show(context: Context) {
    val dialogView = LayoutInflater.from(context).inflate(R.layout.route_mode, null)
    val autoBtn = dialogView.findViewById<RadioButton>(R.id.auto_radio_btn)
    val fullBtn = dialogView.findViewById<RadioButton>(R.id.full_radio_btn)

    // Each of these checks calls getMode(), which also calls handlerRouteDB, so opening the dialog
    // runs that call three times. An empty stored mode defaults to the auto button.
    if(LocaleSettings.getMode(context).isEmpty()){
      autoBtn.isChecked = true
    }

    // The stored mode is compared with the route_auto_mode and route_full_mode strings; a value
    // matching neither leaves both buttons unchecked.
    if(LocaleSettings.getMode(context) == context.getString(R.string.route_auto_mode)){
      autoBtn.isChecked = true
    }

    if(LocaleSettings.getMode(context) == context.getString(R.string.route_full_mode)){
      fullBtn.isChecked = true
    }

    builder = AlertDialog.Builder(context, R.style.Dialog_Theme_Dark_SymbolPicker)
    builder.setView(dialogView)
    dialog = builder.create()
    val mDBAdapter = HandlerDB(context)

    autoBtn.setOnClickListener {
      selectedMode = context.getString(R.string.route_auto_mode)
      val radioGroup = dialogView.findViewById<RadioGroup>(R.id.radioGroup)
      // The saved value is the checked radio's label text, not a fixed key, and the loop stops at
      // the first checked child.
      for (i in 0 until radioGroup.childCount) {
        val radio = radioGroup.getChildAt(i) as RadioButton
        if (radio.isChecked) {
          selectedMode = radio.text.toString()
          LocaleSettings.setMode(context, selectedMode)
          mDBAdapter.handlerRouteDB(selectedMode)
          val txtRoute = (context as Activity).findViewById<TextView>(R.id.txt_route)
          txtRoute.text = selectedMode
          dialog.dismiss()
          break
        }
      }
    }

    // This handler is identical to the auto handler. By the time the click listener runs, the
    // tapped button is already checked, so the loop finds it.
    fullBtn.setOnClickListener {
      selectedMode = context.getString(R.string.route_auto_mode)
      val radioGroup = dialogView.findViewById<RadioGroup>(R.id.radioGroup)
      for (i in 0 until radioGroup.childCount) {
        val radio = radioGroup.getChildAt(i) as RadioButton
        if (radio.isChecked) {
          selectedMode = radio.text.toString()
          LocaleSettings.setMode(context, selectedMode)
          mDBAdapter.handlerRouteDB(selectedMode)
          val txtRoute = (context as Activity).findViewById<TextView>(R.id.txt_route)
          txtRoute.text = selectedMode
          dialog.dismiss()
          break
        }
      }
    }

    dialog.show()
  }
}
