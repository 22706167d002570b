/*
 * Shows three subscription plans (month, quarter, year) read from a local database row, lets the
 * user pick one, and asks the server for a payment QR image for that plan. onCreate calls
 * initMapData, which loads the goods and account rows, splits each "price=id" value, shows the
 * prices and stores each price string as its plan layout's tag. Tapping a plan highlights it, sets
 * price from the tag and records ItemID; the pay button only goes on once price is nonzero.
 * buyGoods passes the stored uuid, token and api_website to getPayCode, which posts on OkHttp's
 * worker thread and hands the decoded bitmap to handler, which shows the dialog on the activity's
 * thread. onActivityResult reports the outcome and, for result code 1, fetches the node list
 * again.
 */
package com.selnovik.tv.paymentwall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnovik.tv.loading.Logging
import com.selnovik.tv.loading.payGoodsCode_dialog
import app.toast.ToastHelper
import app.nodes.NodeSync
import app.database.DatabaseManager
import app.network.AccountApi
import app.network.HttpClientFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.util.HashMap

class PayGoodsActivity : Activity() {
    private var goodsMap: HashMap<String, String>? = null // 商品价格数据
    private var usersMap: HashMap<String, String>? = null // 用户配置数据
    private var context // 声明一个上下文对象
            : Context? = null
    /**
     * 0.0 marks "no plan chosen yet"; only changeGoodLayoutBg changes it, using the tapped
     * layout's tag.
     */
    private var price = 0.0 // 声明一个double类型的类变量
    /**
     * mID, qID and yID hold the id part of each "price=id" value; a plan click copies one of them
     * into ItemID.
     */
    private var mID: String? = null // 声明一个String类型的变量
    private var qID: String? = null // 声明一个String类型的变量
    private var yID: String? = null
    private var uid: String? = null

    private var toastShow: ToastHelper? = null
    /**
     * Null until a plan is tapped; buyGoods sends it as text through toString().
     */
    private var ItemID: String? = null
    private var ItemName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState) // 调用父类的onCreate()方法
        setContentView(R.layout.a_pay_goods) // 设置当前Activity的布局

        context = this // 将上下文对象设置为当前Activity
        toastShow = ToastHelper()

        initMapData() // 初始化商品和用户数据
    }

    private fun changeGoodLayoutBg(layout: LinearLayout) {
        val bottom = layout.paddingBottom
        val top = layout.paddingTop
        val left = layout.paddingLeft
        val right = layout.paddingRight
        layout.background = resources.getDrawable(R.drawable.shape_pay_item_selected_bg, null)
        layout.setPadding(left, top, right, bottom)
        price = layout.tag.toString().toDouble()// 获取当前商品的标签内容，并赋值给 price
    }

    /**
     * Both layouts get layout1's padding, so this expects the two plan layouts to share the same
     * padding values.
     */
    private fun clearGoodsLayoutBg(layout1: LinearLayout, layout2: LinearLayout) {
        val bottom = layout1.paddingBottom
        val top = layout1.paddingTop
        val left = layout1.paddingLeft
        val right = layout1.paddingRight
        layout1.background = resources.getDrawable(R.drawable.shape_pay_item_bg, null)
        layout2.background = resources.getDrawable(R.drawable.shape_pay_item_bg, null)
        layout1.setPadding(left, top, right, bottom)
        layout2.setPadding(left, top, right, bottom)
    }

    /**
     * A failed query becomes null instead of crashing. An empty goods result closes the activity
     * below, but usersMap is not checked here; buyGoods and onActivityResult later dereference it
     * with !!.
     */
    private fun initMapData() {
        val dbManager =
            DatabaseManager.getInstance(this) // 获取数据库管理单例对象

        goodsMap = try {
            dbManager.getGoods(
                "select month,quarter,year from goods where id=1",  // 查询月，季度和年的价格数据
                null
            )
        } catch (e: Exception) {
            null
        }
        usersMap = try {
            dbManager.getApiConf(
                "select uuid,token,email,api_website,vip,expiration from ApiConf where id=1",  // 查询用户信息数据
                null
            )
        } catch (e: Exception) {
            null
        }

        // 获取界面元素
        val cancelButton = findViewById<TextView>(R.id.button_cancel_pay)
        val mPrice = findViewById<TextView>(R.id.pay_goods_item_mount_amount)
        val qPrice = findViewById<TextView>(R.id.pay_goods_item_quarter_amount)
        val yPrice = findViewById<TextView>(R.id.pay_goods_item_year_amount)
        val button_go_pay = findViewById<TextView>(R.id.button_go_pay)
        val paymentTip = findViewById<TextView>(R.id.payment_tip)
        val tips = getString(R.string.afterPay) // 获取支付后的提示
        // The flag overload of fromHtml exists only from API 24; older devices use the
        // single-argument form, which behaves like FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            paymentTip.setText(Html.fromHtml(tips, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
        } else {
            paymentTip.setText(Html.fromHtml(tips), TextView.BufferType.SPANNABLE)
        }


        // No goods row yet (the plans have not been fetched): nothing to show or buy.
        if (goodsMap.isNullOrEmpty()) {
            toastShow!!.showToast(this, getString(R.string.LoginError))
            finish()
            return
        }
        // 获取月，季度和年的价格数据
        val month = goodsMap!!["month"]!!.split("=".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0]
        // Each goods value has the form "price=id", e.g. "9.99=12" gives price "9.99" and id "12".
        // A value with no "=" or with nothing after it throws here, as does a missing key.
        mID =
            goodsMap!!["month"]!!.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        val quarter = goodsMap!!["quarter"]!!.split("=".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0]
        qID =
            goodsMap!!["quarter"]!!.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        val year = goodsMap!!["year"]!!.split("=".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0]
        yID =
            goodsMap!!["year"]!!.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

        // 在界面上显示价格数据
        mPrice.text = "$ $month"
        qPrice.text = "$ $quarter"
        yPrice.text = "$ $year"

        // 获取套餐选项的布局
        val fit_month = findViewById<LinearLayout>(R.id.pay_goods_item_mount)
        // These tags carry the displayed price strings; changeGoodLayoutBg reads them back to set
        // price.
        fit_month.setTag(month)
        val fit_quarter = findViewById<LinearLayout>(R.id.pay_goods_item_quarter)
        fit_quarter.setTag(quarter)
        val fit_year = findViewById<LinearLayout>(R.id.pay_goods_item_year)
        fit_year.setTag(year)

        // 设置取消支付按钮点击事件
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish() // 结束当前界面
            }
        })

        // 设置月套餐选项点击事件
        fit_month.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeGoodLayoutBg(fit_month) // 改变套餐选项的背景并记录价格
                clearGoodsLayoutBg(fit_quarter, fit_year) // 清除其他套餐选项的背景色
                ItemID = mID // 将月套餐的商品ID保存到变量中
                ItemName = "包月 VIP" // 将月套餐的商品名称保存到变量中
            }
        })

        // 设置季度套餐选项点击事件
        fit_quarter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeGoodLayoutBg(fit_quarter) // 改变套餐选项的背景并记录价格
                clearGoodsLayoutBg(fit_month, fit_year) // 清除其他套餐选项的背景色
                ItemID = qID // 将季度套餐的商品ID保存到变量中
                ItemName = "季度 VIP" // 将季度套餐的商品名称保存到变量中
            }
        })

        // 设置年套餐选项点击事件
        fit_year.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeGoodLayoutBg(fit_year) // 改变套餐选项的背景并记录价格
                clearGoodsLayoutBg(fit_month, fit_quarter) // 清除其他套餐选项的背景色
                ItemID = yID // 将年套餐的商品ID保存到变量中
                ItemName = "包年 VIP" // 将年套餐的商品名称保存到变量中
            }
        })

        // 设置去支付按钮点击事件
        button_go_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // An exact comparison is enough here, because price is either its initial 0.0 or a
                // value parsed from a tag.
                if (price == 0.0) { // 如果没有选择任何套餐
                    toastShow!!.showToast(this@PayGoodsActivity, "请选择您要购买的套餐")
                } else {
                    buyGoods() // 否则，获取支付二维码
                }
            }
        })
    }

    // 购买商品的方法
    fun buyGoods() {
        // 获取当前用户的token和uuid
        val uuidStr = usersMap!!["uuid"].toString() // 获取UUID字符串
        val tokenStr = usersMap!!["token"].toString() // 获取Token字符串
        val GoodsId = ItemID.toString() // 获取购买商品的ID
        val api_website = usersMap!!["api_website"].toString() // 获取api_website字符串
        getPayCode(uuidStr, tokenStr, GoodsId, api_website) // 调用getPayCode方法
    }

    // 处理支付二维码响应的 Handler
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // decodeStream returns null when the body is not a decodable image; then no dialog
            // appears.
            val bitmap = msg.obj as? Bitmap ?: return
            val payGoodsCodeDialog = payGoodsCode_dialog(
                this@PayGoodsActivity,
                bitmap
            )
            payGoodsCodeDialog.show()
        }
    }

    // 获取支付二维码
    fun getPayCode(uid: String, token: String, goodsId: String, api_website: String) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        val dialogLoading = Logging(this)
        dialogLoading.show()

        // postCall receives the parameters under the keys uid, token and goodsId, along with the
        // URL.
        val map_uuid_token_goodsId = HashMap<String, String>()
        map_uuid_token_goodsId["uid"] = uid
        map_uuid_token_goodsId["token"] = token
        map_uuid_token_goodsId["goodsId"] = goodsId

        // The path is appended right after api_website, so a stored value ending in "/" produces a
        // double slash in the URL.
        val url = "$api_website/Api/User/getPaymentURL"
        val call = HttpClientFactory().postCall(map_uuid_token_goodsId, url)

        // enqueue returns at once; the callbacks run later on an OkHttp worker thread, not on the
        // activity's thread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dialogLoading.dismiss()
                AccountApi.showToast(this@PayGoodsActivity, getString(R.string.LoginError))
                e.printStackTrace()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                dialogLoading.dismiss()
                // Only status 200 is handled. Any other code just closes the response, so the
                // loading dialog disappears and no message or dialog follows.
                if (response.code == 200) {
                    val responseBody = response.body!!
                    // decodeStream reads the whole body as an image. The result, which may be
                    // null, travels in Message.obj to handler.
                    val imgBitmap = BitmapFactory.decodeStream(responseBody.byteStream())
                    val message = Message()
                    message.obj = imgBitmap
                    handler.sendMessage(message)
                }
                // Closing releases the connection. This line runs whether or not the status was
                // 200.
                response.close()
            }
        })
    }

    // 处理支付结果的回调方法
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only resultCode is examined; requestCode and data are ignored, and codes other than 1,
        // 2, 3 and 5 do nothing.
        when (resultCode) {
            1 -> {
                toastShow!!.showToast(this, "恭喜您，支付成功")
                val nodeSync = NodeSync()
                val uuidStr = usersMap!!["uuid"]!! // 获取UUID字符串
                val tokenStr = usersMap!!["token"]!! // 获取Token字符串
                // After a successful payment the node list is fetched again with the stored uuid,
                // token and api_website; this throws if any is missing.
                nodeSync.fetchNodes(uuidStr, tokenStr, usersMap!!["api_website"]!!, this)
            }

            2 -> toastShow!!.showToast(this, "支付失败")
            3 -> toastShow!!.showToast(this, "抱歉，支付失败")
            5 -> toastShow!!.showToast(this, "您已经取消支付")
        }
    }
}
