package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * Verifies the logged-in customer as an owner by citizen id; the reply body carries the customer data.
 */
internal class VerifyThread(
    val controller: ApiController,
    val citizenId: String,
    val volleyResponse: VolleyResponseCallback) : Runnable {
    override fun run() {
        val request: JsonObjectRequest = VerifyRequest(
            this,
            Request.Method.POST,
            controller.mApi.getVerify(),
            null,
            VerifyResponseListener(this),
            VerifyErrorListener(this)
        )
        MainApplication.instance!!.addToRequestQueue(request)
    }
}
