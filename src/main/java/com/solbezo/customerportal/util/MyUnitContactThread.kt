/*
 * Sends one contact POST each time run is called. A fresh MyUnitContactRequest is wired to this
 * object's success and error listeners, which report to volleyResponse, and it is handed to the
 * application's request queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class MyUnitContactThread(
    val apiController: ApiController,
    val title: String,
    val description: String,
    val volleyResponse: VolleyResponseCallback,
) :
    Runnable {

    override fun run() {
        // An anonymous subclass with no overrides, so it behaves exactly like
        // MyUnitContactRequest; running twice queues two separate requests.
        val returnsequest: MyUnitContactRequest = object : MyUnitContactRequest(
            thread = this@MyUnitContactThread,
            method = Request.Method.POST,
            url = apiController.mApi.myUnitContactCustomer,
            jsonRequest = null,
            listener = MyUnitContactSuccessListener(thread = this@MyUnitContactThread),
            errorListener = MyUnitContactErrorListener(
                thread =
                this@MyUnitContactThread
            )
        ) {
        }

        // Adding request to request queue
        MainApplication.instance!!.addToRequestQueue(returnsequest)
    }
}
