/*
 * Passes each parsed JSON reply of the privacy and terms request to the success callback of its
 * PrivacyAndTermsThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class PrivacyAndTermsResponseListener(
        private val thread: PrivacyAndTermsThread
) : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        // Return the data
        thread.volleyResponse.onResponseSuccess(response)
    }
}
