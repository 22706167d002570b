/*
 * Shows a caller-supplied bitmap in a centered, cancelable dialog that is built entirely in the
 * constructor.
 */
package com.selnovik.tv.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.selnovik.tv.R

/**
 * bitmap is a primary-constructor property, so it is already assigned when the init block runs and
 * setImageBitmap reads it.
 */
class payGoodsCode_dialog(context: Context, var bitmap: Bitmap) : Dialog(context) {
    init {

        init()
    }
    fun init() {
        val view =
            LayoutInflater.from(context).inflate(R.layout.pay_goods_code_dialog, null) //绑定布局文件
        setContentView(view)
        val orderId= findViewById<TextView>(R.id.review_order_payment_wechat_order_id)
        val imageView = findViewById<ImageView>(R.id.review_order_payment_wechat_code_img)

        imageView.setImageBitmap(bitmap)
        window!!.setGravity(Gravity.CENTER) //设置弹窗的位置
        setCanceledOnTouchOutside(true) //点击边界时可取消
        setCancelable(true) //可按返回键取消
        val attributes: WindowManager.LayoutParams = window!!.attributes
        window!!.attributes = attributes

        // Apart from the back key and outside touches, tapping the order id text is the only way
        // in the layout to close the dialog.
        orderId.setOnClickListener {
            dismiss()
        }
    }
}
