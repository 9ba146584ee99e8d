/*
 * Queues one POST for the inbox status update endpoint; InboxUpdateStatusRequest reads inboxId and
 * controller from this object, and both listeners report to volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class InboxUpdateStatusThread(
    val controller: ApiController,
    val inboxId:String,
    val volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val mRequest = InboxUpdateStatusRequest(this, Request.Method.POST, controller.mApi.inboxUpdate, null, InboxUpdateStatusSuccessListener(this), InboxUpdateStatusErrorListener(this))
        // Throws if MainApplication.instance is still null, in which case no request is queued.
        MainApplication.instance!!.addToRequestQueue(mRequest)
    }
}
