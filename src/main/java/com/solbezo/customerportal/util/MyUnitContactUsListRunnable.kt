package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * Runnable that queues one POST to the contact-us list endpoint. The result reaches volleyResponse
 * through the listeners below.
 */
internal class MyUnitContactUsListRunnable(
    val apiController: ApiController,
    val volleyResponse: VolleyResponseCallback,
) :
    Runnable {

    override fun run() {
        // jsonRequest stays null because the request class builds the body itself in getBody.
        val returnsequest: MyUnitContactUsListRequest = object : MyUnitContactUsListRequest(
            thread = this@MyUnitContactUsListRunnable,
            method = Request.Method.POST,
            url = apiController.mApi.myUnitContactUsList,
            jsonRequest = null,
            listener = MyUnitContactUsListSuccessListener(thread = this@MyUnitContactUsListRunnable),
            errorListener = MyUnitContactUsListErrorListener(
                thread =
                this@MyUnitContactUsListRunnable
            )
        ) {
        }

        // Adding request to request queue
        MainApplication.instance!!.addToRequestQueue(returnsequest)
    }
}
