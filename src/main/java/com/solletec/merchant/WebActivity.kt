package com.solletec.merchant

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import java.net.URL

/** The full merchant web portal. */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val web = findViewById<WebView>(R.id.webView)
        web.settings.javaScriptEnabled = true
        // Links open in this view, not in a browser.
        web.webViewClient = WebViewClient()
        // The portal is the site root of the API's server, so the one setting points both at it.
        web.loadUrl(URL(URL(ApiClient.baseUrl), "/").toString())
    }
}
