/*
 * Queues one contract-detail POST each time run is called. The request reads this object's
 * apiController for credentials and logging, and its listeners report success or failure to
 * volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class MyUnitContractDetailThread(
    val apiController: ApiController,
    val volleyResponse: VolleyResponseCallback,
) :
    Runnable {

    override fun run() {
        // MainApplication.instance must already be set, or the !! on the queue call below throws
        // before anything is sent.
        val returnsequest: MyUnitContractDetailRequest = object : MyUnitContractDetailRequest(
            thread = this@MyUnitContractDetailThread,
            method = Request.Method.POST,
            url = apiController.mApi.myUnitContractDetail,
            jsonRequest = null,
            listener = MyUnitContractDetailSuccessListener(thread = this@MyUnitContractDetailThread),
            errorListener = MyUnitContractDetailErrorListener(
                thread =
                this@MyUnitContractDetailThread
            )
        ) {
        }

        // Adding request to request queue
        MainApplication.instance!!.addToRequestQueue(returnsequest)
    }
}
