/*
 * Holds the project id and callback for one tower filter lookup. run() builds a
 * UnitFilterTowerRequest for projectUnitFilterTower, attaches listeners that forward to
 * volleyResponse, and queues it through MainApplication.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class UnitFilterTowerThread(val controller: ApiController,
                              val projectId: String,
                              val volleyResponse: VolleyResponseCallback
) : Runnable {
    override fun run() {
        val request = UnitFilterTowerRequest(
            this,
            Request.Method.POST,
            controller.mApi.projectUnitFilterTower,
            null,
            UnitFilterTowerSuccessListener(this),
            UnitFilterTowerErrorListener(this)
        )

        // The !! throws a NullPointerException if getInstance() returns null.
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
