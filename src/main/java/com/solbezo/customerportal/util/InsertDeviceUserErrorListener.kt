/*
 * Hands the Volley error of a failed device registration to the task's callback; a null error
 * throws at the !! instead.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class InsertDeviceUserErrorListener(private val runnable: InsertDeviceUserThread) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        runnable.volleyResponse.onResponseError(error!!)
    }
}
