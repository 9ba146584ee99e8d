package com.solbezo.customerportal.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.Utils

class FCMWebViewActivity : AppCompatActivity() {

    private val TAG: String = javaClass.name

    private var webView: WebView? = null

    /**
     * Holds the URL given under the questionUrl key; initInstance requires it to be non-null.
     */
    private var pdfUrl: String? = null
    private var tabName: String? = null

    private var mApplicationKey: ApplicationKey = ApplicationKey()
    private val mUtils = Utils()

    private var fromFCM = false


    private fun getWebViewClient(): WebViewClient {
        assert(findViewById<View>(R.id.webView1) != null)
        return object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            }

            // Returning true stops the WebView from loading url; returning false lets it load url
            // itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    mUtils.printLog(this@FCMWebViewActivity.TAG, "url", url)
                    if (url.startsWith("intent://")) {
                        // parseUri throws on a malformed URI, and the catch turns that into a
                        // cancelled load by returning true.
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        mUtils.printLog(this@FCMWebViewActivity.TAG, "intent data", intent.data.toString())
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                        return if (fallbackUrl != null) {
                            //fall back to web
                            this@FCMWebViewActivity.findViewById<WebView>(R.id.webView1).loadUrl(fallbackUrl)
                            true
                        } else {
                            false
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return true
                }

                return false
            }

            override fun onLoadResource(view: WebView, url: String) {
            }
        }
    }

    /**
     * For any request without custom_header, it reloads its fixed url with an explicit
     * Content-Type header and answers the intercepted request with an empty response.
     */
    private inner class Callback(internal var url: String) : WebViewClient() {
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {


            // Below API 21 the header check is skipped, so every intercepted request triggers the
            // reload.
            if (android.os.Build.VERSION.SDK_INT >= 21 && request.requestHeaders.containsKey("custom_header")) {
                // the request already carries the custom header, let the WebView load it as is
                return null
            }

            val headers = HashMap<String, String>()
            headers.put("Content-Type", "text/html")

            view.loadUrl(url, headers)

            // This empty response takes the place of the intercepted request's content.
            return WebResourceResponse("", "", null)
        }

    }

    private fun getWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // Kept so the Intent built in onBackPressed has a context.
        mContext = Contextor.getInstance().getContext()
        if (intent != null) {
            tabName = intent.getStringExtra(mApplicationKey.tabName)
            pdfUrl = intent.getStringExtra(mApplicationKey.questionUrl)
            fromFCM = intent.getBooleanExtra(mApplicationKey.fromFCM, false)
        }
        initInstance()
    }

    private fun initInstance() {
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val ivToolbarTitle = findViewById<TextView>(R.id.ivToolbarTitle)
        mUtils.printLog(TAG, "tabName", tabName.toString())
        // pdfUrl!! throws when the questionUrl extra was missing from the intent.
        mUtils.printLog(TAG, "url", pdfUrl!!)
        ivToolbarTitle.text = tabName
        findViewById<WebView>(R.id.webView1).settings
        // Turns JavaScript on; wide viewport with overview mode fits the page to the screen width,
        // and built-in zoom allows pinch zoom.
        findViewById<WebView>(R.id.webView1).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView1).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView1).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webView1).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.webView1).setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.webView1).webViewClient = getWebViewClient()
        findViewById<WebView>(R.id.webView1).webChromeClient = getWebChromeClient()
        loadWebView()
    }

    private fun loadWebView() {
        try {
            // A load exception is only printed, and the activity stays open.
            findViewById<WebView>(R.id.webView1).loadUrl(this.pdfUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var mContext: Context? = null

    override fun onResume() {
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed already finishes this activity; with fromFCM set, MainActivity is
        // also started, so the user goes to it after leaving this page.
        if (fromFCM) {
            startActivity(Intent(mContext, MainActivity::class.java))
            finish()
        }
    }


}
