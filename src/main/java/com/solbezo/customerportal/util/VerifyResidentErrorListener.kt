/*
 * Hands a failed resident-verify request's Volley error to the owning VerifyResidentThread's
 * callback; a null error throws here.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class VerifyResidentErrorListener(private val runnable: VerifyResidentThread) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        runnable.volleyResponse.onResponseError(error!!)
    }
}
