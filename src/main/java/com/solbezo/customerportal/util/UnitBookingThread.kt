/*
 * Sends a unit booking call: run() builds a POST request aimed at the controller's
 * projectUnitBooking address and queues it through MainApplication. The request and both listeners
 * are handed this object, so its constructor values and volleyResponse are what they read.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class UnitBookingThread(val controller: ApiController,
                          val projectId: String,
                          val projectName: String,
                          val unitTypeId: String,
                          val type: String,
                          val bedRoom: String,
                          val bathRoom: String,
                          val unitId: String,
                          val unitNumber: String,
                          val unitPrice: String,
                          val unitArea: String,
                          val towerId: String,
                          val towerName: String,
                          val floor: String,
                          val remark: String,
                          val volleyResponse: VolleyResponseCallback
) : Runnable {
    override fun run() {
        // The request receives this task first and null as its JSON argument, and each listener
        // gets its own reference to this task.
        val request = UnitBookingRequest(
            this,
            Request.Method.POST,
            controller.mApi.projectUnitBooking,
            null,
            UnitBookingResponseListener(this),
            UnitBookingErrorListener(this)
        )

        // The !! throws a NullPointerException if getInstance() returns null, so no request is
        // queued in that case.
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
