/*
 * Forwards each Volley failure of the contact request to the VolleyResponseCallback held by its
 * MyUnitContactThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class MyUnitContactErrorListener(private val thread: MyUnitContactThread) :
    Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        thread.volleyResponse.onResponseError(error!!)
    }
}
