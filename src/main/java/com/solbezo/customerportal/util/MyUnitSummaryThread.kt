package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * class function : To get the my unit summary information.
 *
 * @param controller - the API controller
 * @param volleyResponse - To transfer the data
 */
class MyUnitSummaryThread(
        val controller: ApiController,
        val volleyResponse: VolleyResponseCallback
): Runnable {

    /**
     * Only builds a POST request and adds it to the application's Volley queue; the result arrives
     * later through volleyResponse. Throws if getInstance() returns null.
     */
    override fun run() {
        // Create a request
        val request: MyUnitSummaryRequest =
                MyUnitSummaryRequest(this, Request.Method.POST, controller.mApi.myUnitSummary, null, MyUnitSummaryResponseListener(this), MyUnitSummaryErrorListener(this))

        //Make the request
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
