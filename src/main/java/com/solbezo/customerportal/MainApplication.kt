package com.solbezo.customerportal

import android.app.Application
import android.text.TextUtils
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.solbezo.customerportal.configuration.AllSharedPreferences
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.ApiController
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

class MainApplication : Application() {

    /**
     * Instance of the requestQueue. (For Volley JSON request)
     */
    private var mRequestQueue: RequestQueue? = null
    /**
     * Built on first use and reused afterwards. Using applicationContext keeps the queue from
     * holding an Activity.
     */
    fun getRequestQueue(): RequestQueue {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(applicationContext)
        }

        return mRequestQueue!!
    }

    companion object {
        /**
         * Singleton instance.
         */
        internal var instance: MainApplication? = null
        @Synchronized
        fun getInstance(): MainApplication? {
            // Returns null until onCreate has run.
            return instance
        }

        /**
         * SharedPreferences (Share and common object)
         */
        var preferences: AllSharedPreferences? = null
        /**
         * ApiController (Share and common object)
         */
        var apiController: ApiController? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // initialize the singleton
        Contextor.getInstance().init(applicationContext)

        // These must be set here: the top-level preferences and apiController properties unwrap
        // them with !! and throw if read before onCreate.
        preferences = AllSharedPreferences(applicationContext)
        apiController = ApiController()
    }

    /**
     * Sets the default SSL socket factory for HTTPS requests,
     * using the platform's trust managers and hostname verification.
     */
    fun handleSSLHandshake() {
        try {
            val sc = SSLContext.getInstance("SSL")
            sc.init(null, null, SecureRandom())
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Add [Request] to a queue with a specific TAG.
     */
    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        // set the default tag if tag is empty
        req.tag = if (TextUtils.isEmpty(tag)) "MainApplication" else tag
        // The initial timeout, retry count and backoff keep the library defaults.
        req.retryPolicy = DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        getRequestQueue().add(req)
    }

    /**
     * Add [Request] to a queue with default TAG.
     */
    fun <T> addToRequestQueue(req: Request<T>) {
        // This is the same tag as the empty-tag fallback above, so
        // cancelPendingRequests("MainApplication") cancels requests from both overloads.
        req.tag = "MainApplication"
        req.retryPolicy = DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        getRequestQueue().add(req)
    }

    /**
     * Cancel all [Request]s that added to [getRequestQueue] with specific TAG.
     */
    fun cancelPendingRequests(tag: Any) {
        // No queue exists until the first add, so before that there is nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue!!.cancelAll(tag)
        }
    }
}

/**
 * Resolved on first read and then cached. Reading it before MainApplication.onCreate throws
 * NullPointerException.
 */
val preferences: AllSharedPreferences by lazy { MainApplication.preferences!! }

val apiController: ApiController by lazy { MainApplication.apiController!! }
