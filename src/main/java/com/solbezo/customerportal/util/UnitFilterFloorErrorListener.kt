/*
 * Passes a failed floor filter request's VolleyError unchanged to onResponseError on the owning
 * UnitFilterFloorThread's callback.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

class UnitFilterFloorErrorListener(private val task: UnitFilterFloorThread) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        task.volleyResponse.onResponseError(error)
    }
}
