/*
 * Hands a floor filter response object unchanged to onResponseSuccess on the owning
 * UnitFilterFloorThread's callback.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class UnitFilterFloorSuccessListener(private val task: UnitFilterFloorThread) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        task.volleyResponse.onResponseSuccess(response)
    }
}
