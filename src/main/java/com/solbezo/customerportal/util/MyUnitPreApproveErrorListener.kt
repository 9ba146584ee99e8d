/*
 * Passes a failed pre-approve upload's Volley error on to the callback held by its
 * MyUnitPreApproveThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

class MyUnitPreApproveErrorListener(val runnable: MyUnitPreApproveThread): Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        runnable.volleyResponse.onResponseError(error!!)
    }
}
