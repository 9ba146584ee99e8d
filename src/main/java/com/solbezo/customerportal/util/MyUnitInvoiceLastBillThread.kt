/*
 * Queues one last-bill POST each time run is called, for the contract given as contractId. The
 * request reads that value and apiController back from this object when building its body, and its
 * listeners report to volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class MyUnitInvoiceLastBillThread(
    val apiController: ApiController,
    val contractId: String,
    val volleyResponse: VolleyResponseCallback,
) : Runnable {

    override fun run() {
        // An anonymous subclass with no overrides; MainApplication.instance must be set, or the
        // queue call below throws through !!.
        val returnsequest: MyUnitInvoiceLastBillRequest = object : MyUnitInvoiceLastBillRequest(
            thread = this@MyUnitInvoiceLastBillThread,
            method = Request.Method.POST,
            url = apiController.mApi.myUnitLastBill,
            jsonRequest = null,
            listener = MyUnitInvoiceLastBillSuccessListener(thread = this@MyUnitInvoiceLastBillThread),
            errorListener = MyUnitInvoiceLastBillErrorListener(
                thread =
                this@MyUnitInvoiceLastBillThread
            )
        ) {
        }

        // Adding request to request queue
        MainApplication.instance!!.addToRequestQueue(returnsequest)
    }
}
