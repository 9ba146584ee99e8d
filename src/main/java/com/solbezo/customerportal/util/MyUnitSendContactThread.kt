/*
 * Holds the contract id, name and message for one contact call. When run, it builds a POST request
 * to myUnitSendContact whose body and listeners read back from this object, then queues it on the
 * application's Volley queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class MyUnitSendContactThread(
    var controller: ApiController,
    var contractId: String,
    var contactName: String,
    var description: String,
    var volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val requestObj = MyUnitSendContactRequest( this,
            Request.Method.POST,
            controller!!.mApi.myUnitSendContact,null,
            MyUnitSendContactResponseListener(this),
            MyUnitSendContactErrorListener(this))

        MainApplication.instance!!.addToRequestQueue(requestObj)
    }
}
