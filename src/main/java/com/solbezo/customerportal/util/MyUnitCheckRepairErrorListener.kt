/*
 * Hands Volley failures for the check-repair request to the runnable's callback.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class MyUnitCheckRepairErrorListener(private val runnable: MyUnitCheckRepairThread) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // A null error makes the !! throw.
        runnable.volleyResponse.onResponseError(error!!)
    }
}
