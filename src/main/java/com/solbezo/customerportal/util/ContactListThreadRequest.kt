/*
 * Sends the contact-list POST with a JSON body assembled by hand from the API credentials and the
 * current language. The body comes from getBody, not from jsonRequest. The URL and the body are
 * logged with the password masked.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ContactListThreadRequest : JsonObjectRequest {

    private var thread: ContactListThread? = null

    constructor(
        thread: ContactListThread,

        method: Int,
        url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>?,
        errorListener: Response.ErrorListener?
    ) : super(method, url, jsonRequest, listener, errorListener) {

        this.thread = thread
    }

    /**
     * Volley calls this when sending, so the credentials are read from the thread's controller at
     * that moment and controller and mApi must be set by then.
     */
    override fun getBody(): ByteArray {
        val bodyStr = "{\"api_username\": \"" + thread!!.controller!!.mApi!!.getApiUser() +
                "\",\"api_password\": \"" + thread!!.controller!!.mApi!!.getApiPass() +
                "\",\"language\": \"" + preferences!!.getCurrentLanguage() +
                "\"}"
        // keep the API password out of the log
        val logStr = bodyStr.replace(Regex("\"api_password\": \"[^\"]*\""), "\"api_password\": \"***\"")
        thread!!.controller!!.mUtils!!.printLog(thread!!.controller!!.TAG, "url", thread!!.controller!!.mApi!!.getListcontact())
        // Example: a body holding "api_password": "abc" is logged as "api_password": "***", while
        // the returned bytes keep the real value.
        thread!!.controller!!.mUtils!!.printLog(thread!!.controller!!.TAG, "getBody", logStr)
        return bodyStr.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
