/*
 * Shows a full-screen help menu dialog whose views are bound in onCreate, so they exist only once
 * the dialog is first shown. One entry opens FindPasswd with the stored website. Another stacks a
 * feedBack_dialog on top of this one, and cancel dismisses it.
 */
package com.selnovik.tv.loading

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.selnovik.tv.FindPasswd
import com.selnovik.tv.R

import app.network.UserPrefs

class help_dialog : Dialog {
    var layoutDialog: Dialog? = null
    var alertDialog: AlertDialog? = null
    var select_mode:String? = null
    constructor(context: Context) : super(context){
        val window: Window = getWindow()!!
        // Title removal has to be requested before any content is set. The themed constructor
        // below does not request it.
        window.requestFeature(Window.FEATURE_NO_TITLE)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_dialog) //绑定布局文件
        val feedBack_btn= findViewById<TextView>(R.id.btn_help_feedback)
        val cancel= findViewById<TextView>(R.id.help_logout_cancel) //取消按钮
        val modify= findViewById<TextView>(R.id.btn_security_information)

        window!!.setGravity(Gravity.CENTER) //设置弹窗的位置
        setCanceledOnTouchOutside(true) //点击边界时可取消
        setCancelable(true) //可按返回键取消
        val attributes: WindowManager.LayoutParams = window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT //全屏
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT //全屏
        // Writing the changed LayoutParams back to the window is what applies the MATCH_PARENT
        // size.
        window!!.attributes = attributes
        cancel.setOnClickListener {
            dismiss()
        }
        modify.setOnClickListener {

            val myUserPrefs = UserPrefs()
            // The value stored under "website" is forwarded under the extra key "webSite". This
            // dialog is not dismissed, so it remains when the started activity closes.
            val apiWebSite = myUserPrefs.getUserValue(context,"website")
            val intent = Intent(context, FindPasswd::class.java)
            intent.putExtra("webSite",apiWebSite)
            context.startActivity(intent)

        }
        feedBack_btn.setOnClickListener {
            val dialog = feedBack_dialog(context,R.style.loading_dialog)
            dialog.show()
        }

    }



}
