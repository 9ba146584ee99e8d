/*
 * Forwards a Volley failure of the MyUnitRepaireListThread request unchanged to that thread's
 * volleyResponse as onResponseError.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

class MyUnitRepaireListErrorListener(private val thread: MyUnitRepaireListThread) : Response.ErrorListener  {

    override fun onErrorResponse(error: VolleyError) {
        thread.volleyResponse!!.onResponseError(error)
    }
}
