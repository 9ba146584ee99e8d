/*
 * Passes the JSON object of a successful unit-list response, unchanged, to the callback held by
 * its MyUnitListThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class MyUnitListSuccessListener(val runnable: MyUnitListThread): Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        runnable.volleyResponse.onResponseSuccess(response)
    }

}
