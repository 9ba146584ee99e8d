/*
 * Queues one POST for the unread inbox endpoint; InboxUnreadRequest reads customerId, which may be
 * null, from this object, and both listeners report to volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class InboxUnreadThread(
    val controller: ApiController,
    val customerId:String?,
    val volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val mRequest = InboxUnreadRequest(this, Request.Method.POST, controller.mApi.inboxUnread, null, InboxUnreadSuccessListener(this), InboxUnreadErrorListener(this))
        // Throws if MainApplication.instance is still null, in which case no request is queued.
        MainApplication.instance!!.addToRequestQueue(mRequest)
    }
}
