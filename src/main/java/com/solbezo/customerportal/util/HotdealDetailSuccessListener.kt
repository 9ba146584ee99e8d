/*
 * Delivers the parsed JSON reply of the hot deal detail request, unchanged, to the owning thread's
 * callback.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

internal class HotdealDetailSuccessListener(private val task: HotdealDetailThread) :
    Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        task.volleyResponse.onResponseSuccess(response)
    }
}
