/*
 * Passes the JSON object of a successful paid-history response, unchanged, to the callback held by
 * its MyUnitPaidHistoryThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class MyUnitPaidHistorySuccessListener(val runnable: MyUnitPaidHistoryThread): Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        runnable.volleyResponse.onResponseSuccess(response)
    }

}
