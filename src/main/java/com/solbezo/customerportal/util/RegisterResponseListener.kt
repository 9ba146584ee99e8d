/*
 * Passes a successful registration response from Volley on to the RegisterThread's callback as a
 * success.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response

import org.json.JSONObject

internal class RegisterResponseListener(private val runnable: RegisterThread) : Response.Listener<JSONObject?> {
    override fun onResponse(response: JSONObject?) {
        runnable.volleyResponse.onResponseSuccess(response!!)
    }
}
