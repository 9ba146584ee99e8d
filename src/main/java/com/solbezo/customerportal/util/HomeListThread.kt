/*
 * Enqueues a POST for the home list. run() pairs a HomeListThreadRequest with response and error
 * listeners that hold this object and forward the outcome to its volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class HomeListThread() : Runnable {

    var volleyResponse: VolleyResponseCallback? = null

    var controller: ApiController? = null

    constructor(
        controller: ApiController,

        volleyResponse: VolleyResponseCallback
    ) : this() {
        this.controller = controller
        this.volleyResponse = volleyResponse
    }

    override fun run() {

        val fetchLogRequest = HomeListThreadRequest(
            this,

            Request.Method.POST, controller!!.mApi!!.getHomeList(), null,
            HomeListThreadResponseListener(
                this,

                ),
            HomeListThreadErrorListener(this,

            )
        )
        // run() does no network work itself; it returns once the request is handed to
        // MainApplication.
        MainApplication.getInstance()!!.addToRequestQueue(fetchLogRequest)
    }



}
