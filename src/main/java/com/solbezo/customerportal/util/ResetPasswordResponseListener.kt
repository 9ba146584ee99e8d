/*
 * Passes a successful password-reset response from Volley to the ResetPasswordThread's callback as
 * a success result.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response

import org.json.JSONObject

internal class ResetPasswordResponseListener(private val runnable: ResetPasswordThread) : Response.Listener<JSONObject?> {
    override fun onResponse(response: JSONObject?) {
        runnable.volleyResponse.onResponseSuccess(response!!)
    }
}
