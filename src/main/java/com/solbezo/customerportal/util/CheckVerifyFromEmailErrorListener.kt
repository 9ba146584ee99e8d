/*
 * Forwards a Volley failure to the VolleyResponseCallback given at construction, so the caller
 * receives errors through that single callback interface.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class CheckVerifyFromEmailErrorListener : Response.ErrorListener {

    private var volleyResponse: VolleyResponseCallback? = null

    constructor(
        volleyResponse: VolleyResponseCallback,

        ) {
        this.volleyResponse = volleyResponse
    }

    override fun onErrorResponse(error: VolleyError?) {
        // Throws a NullPointerException if Volley hands in a null error.
        volleyResponse!!.onResponseError(error!!)
    }
}
