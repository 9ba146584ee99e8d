/*
 * Holds the filters, the page number and the callback for one unit list page. run() builds a
 * UnitListRequest for projectUnitList, attaches listeners that forward to volleyResponse, and
 * queues it through MainApplication. Fetching another page takes a new instance with a different
 * currentPage.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class UnitListThread(val controller: ApiController,
                              val projectId: String,
                              val modelId: String,
                              val towerId: String,
                              val floorId: String,
                              val price: String,
                              val currentPage: String,
                              val volleyResponse: VolleyResponseCallback
) : Runnable {
    override fun run() {
        val request = UnitListRequest(
            this,
            Request.Method.POST,
            controller.mApi.projectUnitList,
            null,
            UnitListSuccessListener(this),
            UnitListErrorListener(this)
        )

        // The !! throws a NullPointerException if getInstance() returns null.
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
