/*
 * Passes a failed unit-list request's Volley error on to the callback held by its
 * MyUnitListThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

class MyUnitListErrorListener(val runnable: MyUnitListThread): Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        runnable.volleyResponse.onResponseError(error!!)
    }
}
