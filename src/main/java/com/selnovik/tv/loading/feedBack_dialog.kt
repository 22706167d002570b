/*
 * Builds a centered feedback dialog and wires it up in the constructor, so it is ready as soon as
 * show() is called. Submitting text that is not blank reads uid, token and api_website from
 * UserPrefs, passes them with the message to FeedbackSender, then closes the dialog. Cancel, the
 * back key and outside touches just dismiss it.
 */
package com.selnovik.tv.loading

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.selnovik.tv.R

import app.network.AccountApi
import app.network.UserPrefs
import app.ui.dialog.FeedbackSender

class feedBack_dialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {

        init()
    }
    fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.feed_back, null) //绑定布局文件
        setContentView(view)
        val edittext= findViewById<EditText>(R.id.feedback_edit)
        val btnSubmit= findViewById<TextView>(R.id.btn_submit) //提交按钮
        val btncancel= findViewById<TextView>(R.id.btn_cancel) //取消按钮

        window!!.setGravity(Gravity.CENTER) //设置弹窗的位置
        setCanceledOnTouchOutside(true) //点击边界时可取消
        setCancelable(true) //可按返回键取消
        val attributes: WindowManager.LayoutParams = window!!.attributes
        window!!.attributes = attributes
        btncancel.setOnClickListener {
            dismiss()
        }
        btnSubmit.setOnClickListener {

            val users = UserPrefs()
            val uid = users.getUserValue(context,"uid")
            val token = users.getUserValue(context,"token")
            val webSite = users.getUserValue(context,"api_website")
            val feedBack = edittext.text.toString()
            // The trim predicate drops every char up to and including a space, so input of only
            // spaces, tabs or newlines counts as empty. That branch calls openUrl instead of
            // sending and leaves the dialog open.
            if (feedBack.trim { it <= ' ' }.isEmpty()){
                AccountApi().openUrl(context,"")
            }else {
                val sender = FeedbackSender()
                sender.sendFeedback(context = context,
                    message = feedBack,
                    api_website = webSite,
                    uid = uid,
                    token = token)
                dismiss()
            }
        }
    }
}
