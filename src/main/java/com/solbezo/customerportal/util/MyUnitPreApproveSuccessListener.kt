/*
 * Passes the JSON object of a successful pre-approve upload response, unchanged, to the callback
 * held by its MyUnitPreApproveThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class MyUnitPreApproveSuccessListener(val runnable: MyUnitPreApproveThread): Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        runnable.volleyResponse.onResponseSuccess(response)
    }

}
