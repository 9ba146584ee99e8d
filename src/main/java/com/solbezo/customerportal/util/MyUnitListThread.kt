/*
 * Runnable that starts a unit-list fetch. run() builds a MyUnitListRequest whose success and error
 * listeners both point back to this object, then hands it to the application's request queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class MyUnitListThread constructor(

        val apiController: ApiController,
        val customerId: String,
        val volleyResponse: VolleyResponseCallback

) : Runnable {

    override fun run() {

        val request = MyUnitListRequest(this,Request.Method.POST, apiController.mApi.myUnitList, null, MyUnitListSuccessListener(this), MyUnitListErrorListener(this))
        // Requires the application instance to exist; the call returns once the request is queued.
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }

}
