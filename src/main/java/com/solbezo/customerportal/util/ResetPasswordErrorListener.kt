/*
 * Forwards a Volley failure of a ResetPasswordThread's request to that thread's callback as an
 * error result.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class ResetPasswordErrorListener(private val runnable: ResetPasswordThread) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        runnable.volleyResponse.onResponseError(error!!)
    }
}
