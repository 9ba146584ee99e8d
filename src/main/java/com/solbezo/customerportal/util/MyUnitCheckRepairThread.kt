/*
 * Runnable that queues one check-repair POST. The body is built later from this object's fields,
 * and the reply reaches volleyResponse through the two listeners that get this runnable.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * Sends the project id to the myUnitCheckRepair endpoint; nothing calls ApiController.myUnitCheckRepair yet.
 */
internal class MyUnitCheckRepairThread(
    val controller: ApiController,
    val projectId: String,
    val volleyResponse: VolleyResponseCallback) : Runnable {
    override fun run() {
        // jsonRequest stays null because MyUnitCheckRepairRequest overrides getBody.
        val request: JsonObjectRequest = MyUnitCheckRepairRequest(
            this,
            Request.Method.POST,
            controller.mApi.getMyUnitCheckRepair(),
            null,
            MyUnitCheckRepairResponseListener(this),
            MyUnitCheckRepairErrorListener(this)
        )
        // Throws if the application instance is null.
        MainApplication.instance!!.addToRequestQueue(request)
    }
}
