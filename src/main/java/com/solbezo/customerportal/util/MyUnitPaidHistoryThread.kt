/*
 * Runnable that requests one page of paid history. run() builds a MyUnitPaidHistoryRequest whose
 * listeners route back to this object's callback, then queues it with the application's request
 * queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class MyUnitPaidHistoryThread constructor(

        val apiController: ApiController,
        val currentPage: String,
        val volleyResponse: VolleyResponseCallback

) : Runnable {

    override fun run() {

        val request = MyUnitPaidHistoryRequest(this,Request.Method.POST, apiController.mApi.myUnitPaidHistory, null, MyUnitPaidHistorySuccessListener(this), MyUnitPaidHistoryErrorListener(this))
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }

}
