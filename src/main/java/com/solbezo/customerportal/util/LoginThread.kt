/*
 * run builds a LoginRequest bound to this task and queues it, and the request and listeners read
 * email, password and the callback back from the task. The reply arrives later through
 * volleyResponse, and queueing throws if MainApplication.instance is null.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * Logs in with e-mail and password; the reply body carries the customer and resident data.
 */
internal class LoginThread(
    val controller: ApiController,
    val email: String,
    val password: String,
    val volleyResponse: VolleyResponseCallback) : Runnable {
    override fun run() {
        val request: JsonObjectRequest = LoginRequest(
            this,
            Request.Method.POST,
            controller.mApi.getLogin(),
            null,
            LoginResponseListener(this),
            LoginErrorListener(this)
        )
        MainApplication.instance!!.addToRequestQueue(request)
    }
}
