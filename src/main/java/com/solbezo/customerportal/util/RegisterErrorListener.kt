/*
 * Forwards a failed registration request from Volley to the owning RegisterThread's callback as an
 * error.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class RegisterErrorListener(private val runnable: RegisterThread) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        runnable.volleyResponse.onResponseError(error!!)
    }
}
