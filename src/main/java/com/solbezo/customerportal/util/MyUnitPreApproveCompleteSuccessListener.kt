/*
 * Passes the JSON object of a successful pre-approve-complete response, unchanged, to the callback
 * held by its MyUnitPreApproveCompleteThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class MyUnitPreApproveCompleteSuccessListener(val runnable: MyUnitPreApproveCompleteThread): Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        runnable.volleyResponse.onResponseSuccess(response)
    }

}
