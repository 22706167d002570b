package com.selnovik.tv

import android.os.Bundle
import android.webkit.WebView

/**
 * Shows the page named by the "webSite" extra.
 */
class FindPasswd : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("webSite").toString())
    }
}
