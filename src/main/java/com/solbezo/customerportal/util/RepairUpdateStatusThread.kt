/*
 * Holds a repair case id and a result callback. run creates a RepairUpdateStatusRequest that posts
 * to the API's close-job URL, with listeners that report through volleyResponse, and enqueues it.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class RepairUpdateStatusThread(
    val controller: ApiController,
    val caseId : String,
    val volleyResponse : VolleyResponseCallback) : Runnable {
    override fun run() {
        val request: JsonObjectRequest = RepairUpdateStatusRequest(
            this,
            Request.Method.POST,
            controller.mApi.getMyUnitRepairCloseJob(),
            null,
            RepairUpdateStatusResponseListener(this),
            RepairUpdateStatusErrorListener(this)
        )
        // Throws if MainApplication.instance has not been set yet.
        MainApplication.instance!!.addToRequestQueue(request)
    }
}
