/*
 * A Volley JSON POST for resident verification whose body is built in getBody, not from the
 * constructor's jsonRequest. The body holds the API credentials, the stored customer id and the
 * VerifyResidentThread's owner code and unit number, and is sent as UTF-8 JSON.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences

import org.json.JSONObject

internal class VerifyResidentRequest(
    private val runnable: VerifyResidentThread,
    method: Int,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(
    method, url, jsonRequest,
    listener, errorListener
) {
    override fun getBody(): ByteArray {
        // Each call builds a new object. OwnerCode and UnitNumber go in under capitalised keys,
        // beside the snake_case keys of the shared fields.
        val params = JSONObject()
            .put("api_username", runnable.controller.mApi.getApiUser().toString())
            .put("api_password", runnable.controller.mApi.getApiPass().toString())
            .put("customer_id", preferences.customerId.toString())
            .put("OwnerCode", runnable.ownerCode)
            .put("UnitNumber", runnable.unitNumber)
            .toString()
        // Logs the resident-verify URL from the API object, which is the same value the thread
        // passed as url.
        runnable.controller.mUtils.printLog(
            runnable.controller.TAG,
            "url",
            runnable.controller.mApi.getVerifyResident()
        )
        return params.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
