/*
 * Passes Volley errors for the forgot-password request to the volleyResponse callback of the
 * ForgotPasswordThread it was built with.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

class ForgotPasswordThreadErrorListener : Response.ErrorListener {

    private var thread: ForgotPasswordThread? = null;

    constructor(
        thread: ForgotPasswordThread,

        ) {
        this.thread = thread;
    }

    override fun onErrorResponse(error: VolleyError?) {
        thread!!.volleyResponse!!.onResponseError(error!!)
    }
}
