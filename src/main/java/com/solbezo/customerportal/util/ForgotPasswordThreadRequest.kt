/*
 * Sends the forgot-password POST with a hand-built JSON body holding the API credentials and the
 * escaped email. The URL and the body are logged with the password masked.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class ForgotPasswordThreadRequest : JsonObjectRequest {

    private var thread: ForgotPasswordThread? = null

    constructor(
        thread: ForgotPasswordThread,

        method: Int,
        url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>?,
        errorListener: Response.ErrorListener?
    ) : super(method, url, jsonRequest, listener, errorListener) {

        this.thread = thread
    }

    // escapes a value for use inside a JSON string literal
    private fun jsonEscape(value: String?): String {
        // JSONObject.quote wraps the text in quotes and escapes characters such as quotes and
        // backslashes; substring removes the two added quotes. A null email becomes the literal
        // text null.
        val quoted = JSONObject.quote(value ?: "null")
        return quoted.substring(1, quoted.length - 1)
    }

    /**
     * Built when Volley sends the request, so email is read from the thread at that point.
     */
    override fun getBody(): ByteArray {
        val bodyStr = "{\"api_username\": \"" + thread!!.controller!!.mApi!!.getApiUser() +
                "\",\"api_password\": \"" + thread!!.controller!!.mApi!!.getApiPass() +
                "\",\"email\": \"" + jsonEscape(thread!!.email) +
                "\"}"
        // keep the API password out of the log
        val logStr = bodyStr.replace(Regex("\"api_password\": \"[^\"]*\""), "\"api_password\": \"***\"")
        thread!!.controller!!.mUtils!!.printLog(thread!!.controller!!.TAG, "url", thread!!.controller!!.mApi!!.getForgotPassword())
        thread!!.controller!!.mUtils!!.printLog(thread!!.controller!!.TAG, "body str", logStr)
        return bodyStr.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
