/*
 * Sends the device registration as a JSON POST. getBody builds the body from the task, the API
 * credentials and preferences, not from the null jsonRequest passed in. Preference values are
 * therefore read when Volley asks for the body.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences

import org.json.JSONObject

internal class InsertDeviceUserRequest(
    private val runnable: InsertDeviceUserThread,
    method: Int,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(
    method, url, jsonRequest,
    listener, errorListener
) {
    /**
     * Each value goes through toString, so a null customerId is sent as the text null rather than
     * left out.
     */
    override fun getBody(): ByteArray {
        val params = JSONObject()
            .put("api_username", runnable.controller.mApi.getApiUser().toString())
            .put("api_password", runnable.controller.mApi.getApiPass().toString())
            .put("customer_id", runnable.customerId.toString())
            .put("udid", preferences.deviceId.toString())
            .put("firebase_token", preferences.firebaseToken.toString())
            .put("platform", "android")
            .toString()
        runnable.controller.mUtils.printLog(
            runnable.controller.TAG,
            "url",
            runnable.controller.mApi.getInsertDeviceUser()
        )
        return params.toByteArray(Charsets.UTF_8)
    }

    /**
     * Declares UTF-8 JSON to match the bytes that getBody encodes.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
