/*
 * Passes each parsed JSON reply of the news detail request to the success callback of its
 * NewsDetailThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class NewsDetailResponseListener(
        private val thread: NewsDetailThread
) : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        // Return the data
        thread.volleyResponse.onResponseSuccess(response)
    }
}
