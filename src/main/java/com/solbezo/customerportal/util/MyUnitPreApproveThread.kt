/*
 * Runnable that uploads one file for pre-approval. run() builds a MyUnitPreApproveRequest whose
 * listeners route back to this object's callback, then queues it with the application's request
 * queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class MyUnitPreApproveThread constructor(

        val apiController: ApiController,
        val fileData: String,
        val fileName: String,
        val fileType: String,
        val volleyResponse: VolleyResponseCallback

) : Runnable {

    override fun run() {

        val request = MyUnitPreApproveRequest(this,Request.Method.POST, apiController.mApi.myUnitPreApprove, null, MyUnitPreApproveSuccessListener(this), MyUnitPreApproveErrorListener(this))
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }

}
