/*
 * Holds the project and tower ids and the callback for one floor filter lookup. run() builds a
 * UnitFilterFloorRequest for projectUnitFilterFloor, attaches listeners that forward to
 * volleyResponse, and queues it through MainApplication.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class UnitFilterFloorThread(val controller: ApiController,
                              val projectId: String,
                              val towerId: String,
                              val volleyResponse: VolleyResponseCallback
) : Runnable {
    override fun run() {
        val request = UnitFilterFloorRequest(
            this,
            Request.Method.POST,
            controller.mApi.projectUnitFilterFloor,
            null,
            UnitFilterFloorSuccessListener(this),
            UnitFilterFloorErrorListener(this)
        )

        // The !! throws a NullPointerException if getInstance() returns null.
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
