/*
 * Runnable that sends the pre-approve completion flags. run() builds a
 * MyUnitPreApproveCompleteRequest whose listeners route back to this object's callback, then
 * queues it with the application's request queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class MyUnitPreApproveCompleteThread constructor(

        val apiController: ApiController,
        val idCard: Boolean,
        val houseRegis: Boolean,
        val paySlip: Boolean,
        val volleyResponse: VolleyResponseCallback

) : Runnable {

    override fun run() {

        val request = MyUnitPreApproveCompleteRequest(this,Request.Method.POST, apiController.mApi.myUnitPreApproveComplete, null, MyUnitPreApproveCompleteSuccessListener(this), MyUnitPreApproveCompleteErrorListener(this))
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }

}
