/*
 * Shows a full-screen profile dialog filled from the ApiConf row with id 1. It displays the email,
 * a version label fixed in code, and either the VIP expiry or a tappable upgrade tip. Its buttons
 * open password recovery, feedback or a language chooser, or log out. The Timer passed in is
 * shared with the caller: a language switch cancels it and logout cancels it. The host context is
 * cast to BaseActivity for a language switch and to Activity for logout and the upgrade tip.
 */
package com.selnovik.tv.loading

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.selnovik.tv.BaseActivity
import com.selnovik.tv.FindPasswd
import com.selnovik.tv.R
import com.selnovik.tv.paymentwall.PayGoodsActivity

import app.database.DatabaseManager
import app.locale.LanguageManager
import app.network.UserPrefs
import app.ui.dialog.LocaleSettings

import java.util.HashMap
import java.util.Timer

class profile_dialog (context: Context, themeResId: Int, timer: Timer) : Dialog(context,themeResId) {
    val mContext = context
    var timer: Timer? = timer
    /**
     * Stays null when the query throws, which leaves the email text empty and shows the non-VIP
     * branch.
     */
    var usersMap: HashMap<String, String>? = null

    init {
        init()
    }
    private fun ShowChangeLanguageDialog(){
        val items = arrayOf("English","")
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(R.string.alert_dialog_title)
        // -1 preselects no item. Either choice applies and saves a locale, stops the timer and
        // closes this dialog. The chooser itself is dismissed after any pick.
        builder.setSingleChoiceItems(items, -1) { di, i ->
            if (i==0){
                setNewLocale(mContext as BaseActivity, "")
                LocaleSettings.setLang(mContext, "")

                if (timer!=null){
                    timer?.cancel()
                    // purge drops the cancelled tasks from the timer queue, and nulling the field
                    // makes later null checks skip it.
                    timer?.purge()
                    timer = null
                }
                dismiss()
            }
            if (i==1){
                setNewLocale(mContext as BaseActivity, "")
                LocaleSettings.setLang(mContext, "")
                if (timer!=null){
                    timer?.cancel()
                    timer?.purge()
                    timer = null
                }
                dismiss()
            }

            di.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }
    private fun init() {
        val view =
            LayoutInflater.from(context).inflate(R.layout.profile, null) //绑定布局文件
        setContentView(view)

        val db = DatabaseManager.getInstance(mContext)
        try {
            // The empty catch lets the dialog still open when the database call fails.
            usersMap = db.getApiConf("select uuid,token,email,api_website,vip,expiration from ApiConf where id=1",null)
        }catch (e: Exception){

        }

        // 获取控件
        val textUser= findViewById<TextView>(R.id.profile_user_name)
        val textBack = findViewById<TextView>(R.id.btn_back)
        val text_fd = findViewById<TextView>(R.id.btn_help_feedback)
        val textVersion = findViewById<TextView>(R.id.version)
        val textForget = findViewById<TextView>(R.id.btn_security_information)
        val textIsVip = findViewById<TextView>(R.id.profile_user_vip)
        val textChangeLanguage = findViewById<TextView>(R.id.btn_change_language)
        val textLogout= findViewById<TextView>(R.id.logout)

        textUser.text = usersMap?.get("email")
        val ver = context.getString(R.string.profile_view_privacy_of_please)+"<font color='#EA4E3D'>1.0.3</font>"
        // The two-argument fromHtml exists only from API 24 (N), so older devices fall back to the
        // single-argument form. Both turn the font tag into a colored span.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textVersion.setText(Html.fromHtml(ver,Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE)
        }else{
            textVersion.setText(Html.fromHtml(ver),TextView.BufferType.SPANNABLE)
        }
        try {
            // vip must equal the string "1"; any other value, including a missing key, shows
            // NotVipTip. The comparison is true only when usersMap is non-null, so the !! below
            // cannot throw.
            if (usersMap?.get("vip") == "1") {
                val vipEndTime =
                    context.getString(R.string.profile_user_valid_to) + "<font color='#F09A37'>" + usersMap!!["expiration"] + "</font>"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textIsVip.setText(Html.fromHtml(vipEndTime,Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE)
                }else {
                    textIsVip.setText(Html.fromHtml(vipEndTime),TextView.BufferType.SPANNABLE)
                }

            } else {

                val text = context.getString(R.string.NotVipTip)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textIsVip.setText(Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE)
                }else {
                    textIsVip.setText(Html.fromHtml(text),TextView.BufferType.SPANNABLE)
                }
                // Only non-VIP users get this tap handler, which starts PayGoodsActivity from the
                // host Activity.
                textIsVip.setOnClickListener {
                    val intent = Intent(mContext,PayGoodsActivity::class.java)
                    (mContext as Activity).startActivity(intent)
                }
            }

        }catch (e:Exception){
            // A failure while building the VIP text is only logged, so the rest of the dialog
            // setup still runs.
            Log.e("Profile",e.toString())
        }

        window!!.setGravity(Gravity.CENTER) //设置弹窗的位置
        setCanceledOnTouchOutside(true) //点击边界时可取消
        setCancelable(true) //可按返回键取消
        val attributes: WindowManager.LayoutParams = window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT //全屏
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT //全屏
        window!!.attributes = attributes



        textLogout.setOnClickListener {
            timer!!.cancel()
            dismiss()
            val textStatusView = (mContext as Activity).findViewById<TextView>(R.id.Connect_State)
            // If the host's Connect_State view shows the Disconnect label, clicking it runs that
            // view's own handler before the activity finishes.
            if (textStatusView.text.toString() == context.getString(R.string.Disconnect)){
                textStatusView.performClick()
            }
            // finish() resolves because the cast to Activity above smart-casts mContext for the
            // rest of this lambda.
            mContext.finish()
        }
        textBack.setOnClickListener {
            dismiss()
        }
        textForget.setOnClickListener {

            val myUserPrefs = UserPrefs()
            // As in the help dialog, the "website" value is passed to FindPasswd as the "webSite"
            // extra.
            val apiWebSite = myUserPrefs.getUserValue(mContext,"website")
            val intent = Intent(mContext, FindPasswd::class.java)
            intent.putExtra("webSite",apiWebSite)
            mContext.startActivity(intent)


        }
        text_fd.setOnClickListener {
            val dialog = feedBack_dialog(mContext,R.style.loading_dialog)
            dialog.show()


        }
        textChangeLanguage.setOnClickListener {
            ShowChangeLanguageDialog()
        }

    }
    private fun setNewLocale(mContext: AppCompatActivity, language: String) {
        LanguageManager.setLanguage(mContext, language)
        // recreate() rebuilds the activity so that its resources reload in the newly set language.
        mContext.recreate()
    }
}
