package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * Verifies the logged-in customer as a resident by the owner code and unit number (the same pair register sends).
 */
internal class VerifyResidentThread(
    val controller: ApiController,
    val ownerCode: String,
    val unitNumber: String,
    val volleyResponse: VolleyResponseCallback) : Runnable {
    override fun run() {
        val request: JsonObjectRequest = VerifyResidentRequest(
            this,
            Request.Method.POST,
            controller.mApi.getVerifyResident(),
            null,
            VerifyResidentResponseListener(this),
            VerifyResidentErrorListener(this)
        )
        MainApplication.instance!!.addToRequestQueue(request)
    }
}
