/*
 * Hands a successful home-list JSON response to the HomeListThread's volleyResponse callback; a
 * null response throws at the !! assertion.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

class HomeListThreadResponseListener : Response.Listener<JSONObject> {

    private var thread: HomeListThread? = null

    constructor(
        thread: HomeListThread,

        ) {
        this.thread = thread
    }

    override fun onResponse(response: JSONObject?) {

        thread!!.volleyResponse!!.onResponseSuccess(response!!)
    }
}
