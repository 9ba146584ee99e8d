/*
 * Hands the parsed JSON reply of the MyUnitSendReceiptFileThread request unchanged to that
 * thread's volleyResponse as onResponseSuccess.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response

import org.json.JSONObject

class MyUnitSendReceiptFileResponseListener(private val thread: MyUnitSendReceiptFileThread) : Response.Listener<JSONObject>  {

    override fun onResponse(response: JSONObject) {
        thread.volleyResponse!!.onResponseSuccess(response);
    }

}
