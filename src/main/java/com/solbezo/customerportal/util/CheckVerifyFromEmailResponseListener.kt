/*
 * A Volley success listener that passes each parsed JSON response, unchanged, to the
 * VolleyResponseCallback. Errors are not handled here.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import org.json.JSONObject

class CheckVerifyFromEmailResponseListener ( private val volleyResponse: VolleyResponseCallback) :
    Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        volleyResponse.onResponseSuccess(response)
    }
}
