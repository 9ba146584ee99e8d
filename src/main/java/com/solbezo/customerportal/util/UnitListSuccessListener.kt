/*
 * Hands a unit list response object unchanged to onResponseSuccess on the owning UnitListThread's
 * callback.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class UnitListSuccessListener(private val task: UnitListThread) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        task.volleyResponse.onResponseSuccess(response)
    }
}
