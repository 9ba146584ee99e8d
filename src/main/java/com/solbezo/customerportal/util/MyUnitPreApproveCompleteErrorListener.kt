/*
 * Passes a failed pre-approve-complete request's Volley error on to the callback held by its
 * MyUnitPreApproveCompleteThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

class MyUnitPreApproveCompleteErrorListener(val runnable: MyUnitPreApproveCompleteThread): Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        runnable.volleyResponse.onResponseError(error!!)
    }
}
