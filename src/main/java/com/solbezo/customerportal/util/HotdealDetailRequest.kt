/*
 * Builds the JSON body for the hot deal detail POST from the API credentials, the stored language
 * and the thread's hotdealId, logging the URL and a password-masked copy before returning the real
 * body. Volley reads the body from getBody when sending, and the thread passes null as
 * jsonRequest, so this string is the only body.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal class HotdealDetailRequest(
    private val task: HotdealDetailThread, method: Int, API: String, jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener
) : JsonObjectRequest(method, API, jsonRequest, listener, errorListener) {

    override fun getBody(): ByteArray {
        // Each value is pasted between quotes as plain text, so the id is always sent as a JSON
        // string, e.g. "id": "15".
        val textBody =
            "{\"api_username\": \"" + task.controller.mApi.apiUser + "\"," +
                    "\"api_password\": \"" + task.controller.mApi.apiPass + "\"," +
                    "\"language\": \"" + preferences.currentLanguage + "\"," +
                    "\"id\": \"" + task.hotdealId + "\"}"
        task.controller.mUtils
            .printLog(task.controller.TAG, "url", task.controller.mApi.hotdealDetail)
        // Mask the password before logging the body
        val logBody = textBody.replace(
            "\"api_password\": \"" + task.controller.mApi.apiPass + "\"",
            "\"api_password\": \"***\""
        )
        task.controller.mUtils.printLog(task.controller.TAG, "getBody", logBody)
        // Kotlin encodes the string as UTF-8 by default, which matches the charset declared in
        // getBodyContentType.
        return textBody.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
