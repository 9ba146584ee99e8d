/*
 * Queues one POST for the inbox list endpoint; InboxListRequest reads currentPage and controller
 * from this object, and both listeners report to volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class InboxListThread(
    val controller: ApiController,
    val currentPage: String,
    val volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val mRequest = InboxListRequest(this, Request.Method.POST, controller.mApi.inboxList, null, InboxListSuccessListener(this), InboxListErrorListener(this))
        // Throws if MainApplication.instance is still null, in which case no request is queued.
        MainApplication.instance!!.addToRequestQueue(mRequest)
    }
}
