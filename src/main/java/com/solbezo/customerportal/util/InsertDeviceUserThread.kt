/*
 * run only builds the request and queues it, so the network call happens later and the outcome
 * reaches volleyResponse through the two listeners. Each piece takes this task, through which it
 * reaches controller, customerId and the callback. Queueing throws if MainApplication.instance is
 * null.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * Registers this device and its push token for the customer ("0" when nobody is logged in).
 */
internal class InsertDeviceUserThread(
    val controller: ApiController,
    val customerId: String?,
    val volleyResponse: VolleyResponseCallback) : Runnable {
    override fun run() {
        val request: JsonObjectRequest = InsertDeviceUserRequest(
            this,
            Request.Method.POST,
            controller.mApi.getInsertDeviceUser(),
            null,
            InsertDeviceUserResponseListener(this),
            InsertDeviceUserErrorListener(this)
        )
        MainApplication.instance!!.addToRequestQueue(request)
    }
}
