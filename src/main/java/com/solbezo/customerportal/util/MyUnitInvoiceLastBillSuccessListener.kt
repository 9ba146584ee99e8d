/*
 * Passes each parsed JSON response of the last-bill request to the owning thread's callback; a
 * null response throws instead.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

internal class MyUnitInvoiceLastBillSuccessListener(private val thread: MyUnitInvoiceLastBillThread) :
    Response.Listener<JSONObject?> {

    override fun onResponse(response: JSONObject?) {
        thread.volleyResponse.onResponseSuccess(response!!)
    }
}
