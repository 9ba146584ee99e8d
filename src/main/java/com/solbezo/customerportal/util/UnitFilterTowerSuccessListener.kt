/*
 * Hands a tower filter response object unchanged to onResponseSuccess on the owning
 * UnitFilterTowerThread's callback.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class UnitFilterTowerSuccessListener(private val task: UnitFilterTowerThread) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        task.volleyResponse.onResponseSuccess(response)
    }
}
