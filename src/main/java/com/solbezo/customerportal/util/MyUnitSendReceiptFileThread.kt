/*
 * Holds the Base64 file data and file name for one receipt upload. When run, it builds a POST
 * request to myUnitUploadReceipt whose body and listeners read back from this object, then adds it
 * to the application's Volley queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class MyUnitSendReceiptFileThread(
    var controller: ApiController,
    var strImageBase64: String,
    var fileName: String,
    var volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val requestObj = MyUnitSendReceiptFileRequest( this,
            Request.Method.POST,
            controller!!.mApi.myUnitUploadReceipt,null,
            MyUnitSendReceiptFileResponseListener(this),
            MyUnitSendReceiptFileErrorListener(this))

        MainApplication.instance!!.addToRequestQueue(requestObj)
    }
}
