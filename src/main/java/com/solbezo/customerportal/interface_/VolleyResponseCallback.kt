package com.solbezo.customerportal.interface_

import com.android.volley.VolleyError
import org.json.JSONObject

/**
 * The result of one ApiController call: the reply JSON, or the Volley error.
 */
interface VolleyResponseCallback {
    fun onResponseSuccess(response: JSONObject)
    fun onResponseError(volleyError: VolleyError)
}
