/*
 * Holds only the controller and the callback. When run, it builds a POST request to
 * myUnitRepairUnitList with listeners bound to this object and adds it to the application's Volley
 * queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class MyUnitRepaireListThread(
    var controller: ApiController,
    var volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val requestObj = MyUnitRepaireListRequest( this,
            Request.Method.POST,
            controller!!.mApi.myUnitRepairUnitList,null,
            MyUnitRepaireListResponseListener(this),
            MyUnitRepaireListErrorListener(this))

        MainApplication.instance!!.addToRequestQueue(requestObj)
    }
}
