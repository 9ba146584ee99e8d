package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * class function : To get the privacy and terms and content.
 *
 * @param controller - the API controller
 * @param contentUrl - to identify which content to be get
 * @param volleyResponse - To transfer the data
 */
class PrivacyAndTermsThread(
        val controller: ApiController,
        val contentUrl: String,
        val volleyResponse: VolleyResponseCallback
): Runnable {

    /**
     * The target URL is the caller's contentUrl rather than an mApi field, so one request class
     * serves whichever content page is passed. Throws if getInstance() returns null.
     */
    override fun run() {
        // Create a request
        val request: PrivacyAndTermsRequest =
                PrivacyAndTermsRequest(this, Request.Method.POST, contentUrl, null, PrivacyAndTermsResponseListener(this), PrivacyAndTermsErrorListener(this))

        //Make the request
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
