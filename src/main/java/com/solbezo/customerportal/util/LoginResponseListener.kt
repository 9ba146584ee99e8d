/*
 * Passes the login reply to the task's callback; a null reply throws at the !! instead.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response

import org.json.JSONObject

internal class LoginResponseListener(private val runnable: LoginThread) : Response.Listener<JSONObject?> {
    override fun onResponse(response: JSONObject?) {
        runnable.volleyResponse.onResponseSuccess(response!!)
    }
}
