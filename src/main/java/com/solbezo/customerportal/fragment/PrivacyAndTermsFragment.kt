/*
 * Shows privacy or terms text fetched from the server in a WebView inside a swipe-to-refresh
 * layout. newInstance stores the content URL in the arguments, onCreate reads it back, and
 * onCreateView sets up the WebView and starts the first fetch; each pull-to-refresh runs the same
 * fetch again. A response whose header reports success is wrapped in HTML and loaded only when the
 * URL matches the privacy or terms endpoint, ignoring case. A failed header or a network error
 * shows an alert dialog whose target is this fragment.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import kotlin.math.roundToInt

import org.json.JSONException
import org.json.JSONObject

class PrivacyAndTermsFragment : Fragment() , ShowAlertDismisDialogFragment.OnInputSelected{
    /**
     * Used both as the log tag and as the tag of the shown dialog.
     */
    private val fragmentName: String = this::class.java.name
    private var mContext : Context? = null
    private var mRootView: View? = null
    /**
     * Must be set from the arguments before the view is created, because fetchApi dereferences it
     * with !! on every call.
     */
    private var mContentUrl : String? = null
    private var mUtils = Utils()
    private var mApi = Api()
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    companion object{
        private val applicationKey = ApplicationKey()
        fun newInstance(contentUrl: String): PrivacyAndTermsFragment {
            val fragment = PrivacyAndTermsFragment()
            val bundle = Bundle()
            // The same applicationKey.url key is read back in init, so both sides must use the
            // same key.
            bundle.putString(applicationKey.url, contentUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before any restore, so the URL and context are always set before onCreateView.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragment_privacy_terms, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    override fun dismissDialogBtnOkClick() {
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    private fun init(savedInstanceState: Bundle?) {
        // The Context comes from the Contextor singleton, not from the host activity, so it is set
        // even before attach.
        mContext =  Contextor.getInstance().context
        if (arguments != null) {
            mContentUrl = arguments?.getString(applicationKey.url)
            // Throws if the arguments bundle lacks the url key, since getString then returns null.
            mUtils.printLog(fragmentName, "URL", mContentUrl!!)
        }
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        mRootView = rootView
        // getDimension gives pixels as a Float and roundToInt turns it into the whole number the
        // WebView needs; for example 15.6f becomes 16.
        val bodyFontSize = mContext!!.resources.getDimension(R.dimen.txt_webview)
        val bodyFontSizeNoUnit = bodyFontSize.roundToInt()
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).settings.defaultFontSize = bodyFontSizeNoUnit
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isVerticalScrollBarEnabled = false
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isHorizontalScrollBarEnabled = false
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isScrollContainer = false
        // Returning true only for ACTION_MOVE consumes drags so the WebView does not scroll
        // itself, while taps and other events return false and pass through.
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).setOnTouchListener { v, event -> event.action == MotionEvent.ACTION_MOVE }
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).setBackgroundColor(ContextCompat.getColor(mContext!!, android.R.color.transparent))


        // The request starts before the spinner is shown; its callbacks are what hide the spinner
        // again.
        fetchApi()
        mUtils.setColorSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh))
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),true)
        // Runs after setColorSwipRefresh, so black is the spinner colour left in effect.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        // Each pull repeats the same request, and a successful reply replaces the whole WebView
        // content.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            fetchApi()
        }

    }


    private fun fetchApi() {
        apiController.privacyAndTerms(mContentUrl!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                // The spinner is hidden before any parsing, so it stops on both a success header
                // and a failure header.
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
                mUtils.printLog(fragmentName, "response", response.toString())
                try {
                    // Keys are lowercased before lookup; optJSONObject yields null instead of
                    // throwing when the key is missing.
                    val headerObj = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                    if (mUtils.isResponseSuccess(headerObj)) {
                        val bodyObject = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                        // Any other URL leaves the WebView as it was and shows no message.
                        if( mContentUrl.equals(mApi.aboutPrivacy,true) || mContentUrl.equals(mApi.aboutTerms,true)){
                            mUtils.printLog(fragmentName, "Description", bodyObject.optString(mUtils.keyLowerCase(mApiKey.description)))
                            // Caching is turned off before each load, so a refresh does not reuse
                            // cached content.
                            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).settings.setAppCacheEnabled(false)
                            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).settings.cacheMode = WebSettings.LOAD_NO_CACHE
                            val bodyFontSize = mContext!!.resources.getDimension(R.dimen.txt_webview)
                            val bodyFontSizeNoUnit = bodyFontSize.roundToInt()
                            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).settings.defaultFontSize = bodyFontSizeNoUnit
                            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isVerticalScrollBarEnabled = false
                            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isHorizontalScrollBarEnabled = false
                            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isScrollContainer = false
                            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).setOnTouchListener { v, event -> event.action == MotionEvent.ACTION_MOVE }
                            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).setBackgroundColor(ContextCompat.getColor(mContext!!, android.R.color.transparent))

                            // The description is inserted as raw HTML after currentFont; for a
                            // description of Hello the body becomes a justified paragraph with
                            // Hello followed by an empty justified paragraph with two line breaks.
                            val text = mUtils.currentFont +
                                    "<body ><p align=\"justify\">" + "${bodyObject.optString(mUtils.keyLowerCase(mApiKey.description))}" + "</p> <p align=\"justify\"><br/><br/></p> </body></html>"
                            // Uses an empty base URL, UTF-8 encoding and no history URL.
                            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).loadDataWithBaseURL("", text, "text/html", "utf-8", null)
                        }
                    } else {
                        val errorMsg = mUtils.errorMessage()

                        callDissMissDialogFragment(errorMsg)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    mUtils.alertMessageNotLoadData()
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
                // A network failure shows the same generic error message as a failed response
                // header.
                callDissMissDialogFragment(mUtils.errorMessage())

            }
        })

    }

    private fun callDissMissDialogFragment(validMessage : String) {
        val dialog = ShowAlertDismisDialogFragment.Builder().setAlertMessage(validMessage).setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)).build()
        // Request code 1; the target lets the dialog call dismissDialogBtnOkClick on this
        // fragment.
        dialog.setTargetFragment(this, 1) //Target set fragment for interface
        // fragmentManager is null when the fragment is not attached, and no dialog is shown then.
        val fm = fragmentManager ?: return
        dialog.show(fm, fragmentName)
    }




}
