/*
 * Holds the unit id and callback for one unit detail lookup. run() builds a UnitDetailRequest for
 * projectUnitDetail, attaches listeners that forward to volleyResponse, and queues it through
 * MainApplication.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class UnitDetailThread(val controller: ApiController,
                         val unitId: String,
                         val volleyResponse: VolleyResponseCallback
) : Runnable {
    override fun run() {
        val request = UnitDetailRequest(
            this,
            Request.Method.POST,
            controller.mApi.projectUnitDetail,
            null,
            UnitDetailSuccessListener(this),
            UnitDetailErrorListener(this)
        )

        // The !! throws a NullPointerException if getInstance() returns null.
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
