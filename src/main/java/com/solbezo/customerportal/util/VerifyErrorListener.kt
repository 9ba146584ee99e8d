/*
 * Hands a failed verify request's Volley error to the owning VerifyThread's callback; a null error
 * throws here.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class VerifyErrorListener(private val runnable: VerifyThread) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        runnable.volleyResponse.onResponseError(error!!)
    }
}
