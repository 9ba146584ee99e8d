/*
 * Holds the inputs for one create call. When run, it builds a POST request whose body, success
 * listener and error listener all read back from this object, then adds that request to the
 * application's Volley queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class MyUnitRepaireCreateThread(
    var controller: ApiController,
    var title: String,
    var comment: String,
    var mProjectIdREM: String,
    var mUnitNumber: String,
    var mFilename: String,
    var strImageBase64: String,
    var volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val requestObj = MyUnitRepaireCreateRequest( this,
            Request.Method.POST,
            controller!!.mApi.myUnitRepairCreate,null,
            MyUnitRepaireCreateResponseListener(this),
            MyUnitRepaireCreateErrorListener(this))

        // Every run call queues a new, separate request, so running this object twice sends the
        // call twice.
        MainApplication.instance!!.addToRequestQueue(requestObj)
    }
}
