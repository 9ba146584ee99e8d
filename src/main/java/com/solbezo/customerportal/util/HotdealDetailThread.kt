/*
 * Queues one POST for the hot deal detail endpoint; HotdealDetailRequest reads hotdealId and
 * controller back from this object to build its body, and both listeners report to volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class HotdealDetailThread(
    val controller: ApiController,
    val hotdealId:String,
    val volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val mRequest = HotdealDetailRequest(this, Request.Method.POST, controller.mApi.hotdealDetail, null, HotdealDetailSuccessListener(this), HotdealDetailErrorListener(this))
        MainApplication.instance!!.addToRequestQueue(mRequest)
    }
}
