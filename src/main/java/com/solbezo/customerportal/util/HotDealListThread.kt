/*
 * Queues one POST for the hot deal list endpoint, and both of its listeners report back through
 * volleyResponse; run returns once the request is queued, before any reply arrives.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class HotDealListThread(
    val controller: ApiController,
    val page: String,
    val volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val mRequest = HotDealListThreadRequest(this, Request.Method.POST, controller.mApi.hotdealList, null, HotDealListSuccessListener(this), HotDealListErrorListener(this))
        // The !! throws if the application instance is not yet set, and then nothing is queued.
        MainApplication.instance!!.addToRequestQueue(mRequest)
    }
}
