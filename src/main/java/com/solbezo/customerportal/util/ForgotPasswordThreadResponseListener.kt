/*
 * Hands a successful forgot-password JSON response to the ForgotPasswordThread's volleyResponse
 * callback; a null response throws at the !! assertion.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class ForgotPasswordThreadResponseListener : Response.Listener<JSONObject> {

    private var thread: ForgotPasswordThread? = null;

    constructor(
        thread: ForgotPasswordThread,

        ) {
        this.thread = thread;
    }

    override fun onResponse(response: JSONObject?) {
        thread!!.volleyResponse!!.onResponseSuccess(response!!)
    }
}
