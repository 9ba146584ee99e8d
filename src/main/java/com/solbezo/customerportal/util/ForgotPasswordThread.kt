/*
 * Enqueues a forgot-password POST for one email address. run() builds a
 * ForgotPasswordThreadRequest together with its response and error listeners, each pointing back
 * at this object. They read email, controller and volleyResponse from it.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class ForgotPasswordThread() : Runnable {

    var volleyResponse: VolleyResponseCallback? = null;

    var controller: ApiController? = null
    var email: String? = null

    constructor(
        controller: ApiController,
        email: String,
        volleyResponse: VolleyResponseCallback
    ) : this() {
        this.controller = controller;
        this.email = email
        this.volleyResponse = volleyResponse;
    }

    override fun run() {

        val fetchLogRequest = ForgotPasswordThreadRequest(
            this,

            Request.Method.POST, controller!!.mApi!!.getForgotPassword(), null,
            ForgotPasswordThreadResponseListener(
                this,

                ),
            ForgotPasswordThreadErrorListener(this,

            )
        )
        // Returns once enqueued; results arrive later through volleyResponse.
        MainApplication.getInstance()!!.addToRequestQueue(fetchLogRequest)
    }



}
