/*
 * Forwards a failed hot deal list request's Volley error, unchanged, to the owning
 * HotDealListThread's callback.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class HotDealListErrorListener(private val task: HotDealListThread) :
    Response.ErrorListener {

    override fun onErrorResponse(e: VolleyError) {
        task.volleyResponse.onResponseError(e)
    }
}
