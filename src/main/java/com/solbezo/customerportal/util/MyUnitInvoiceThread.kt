/*
 * Queues one invoice-list POST each time run is called, for the page given as currentPage. Each
 * page needs its own instance, since currentPage is fixed at construction. The listeners report to
 * volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class MyUnitInvoiceThread(
    val apiController: ApiController,
    val currentPage: String,
    val volleyResponse: VolleyResponseCallback,
) : Runnable {

    override fun run() {
        // An anonymous subclass with no overrides; MainApplication.instance must be set, or the
        // queue call below throws through !!.
        val returnsequest: MyUnitInvoiceRequest = object : MyUnitInvoiceRequest(
            thread = this@MyUnitInvoiceThread,
            method = Request.Method.POST,
            url = apiController.mApi.myUnitInvoice,
            jsonRequest = null,
            listener = MyUnitInvoiceSuccessListener(thread = this@MyUnitInvoiceThread),
            errorListener = MyUnitInvoiceErrorListener(
                thread =
                this@MyUnitInvoiceThread
            )
        ) {}
        // Adding request to request queue
        MainApplication.instance!!.addToRequestQueue(returnsequest)
    }
}
