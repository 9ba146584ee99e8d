/*
 * Hands every successful JSON response of the MRT filter request straight to the callback held by
 * the owning ProjectFilterMrtThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class ProjectFilterMrtSuccessListener (val runnable: ProjectFilterMrtThread) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        runnable.volleyResponse.onResponseSuccess(response)
    }
}
