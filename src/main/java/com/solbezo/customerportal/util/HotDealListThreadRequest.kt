/*
 * Sends the hot-deal list POST for one page. The hand-built body adds the thread's page and mApi's
 * records-per-page count to the credentials and language. The URL and the masked body are logged.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal class HotDealListThreadRequest : JsonObjectRequest {

    private var thread: HotDealListThread? = null

    constructor(
        thread: HotDealListThread,

        method: Int,
        url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>?,
        errorListener: Response.ErrorListener?
    ) : super(method, url, jsonRequest, listener, errorListener) {

        this.thread = thread
    }

    /**
     * Page and per-page count are written as quoted strings; for example, page 2 with 10 per page
     * gives "currentpage": "2" and "recordperpage": "10".
     */
    override fun getBody(): ByteArray {
        val bodyStr = "{\"api_username\": \"" + thread!!.controller!!.mApi!!.getApiUser() +
                "\",\"api_password\": \"" + thread!!.controller!!.mApi!!.getApiPass() +
                "\",\"language\": \"" + preferences!!.getCurrentLanguage() +
                "\",\"currentpage\": \"" + thread!!.page +
                "\",\"recordperpage\": \"" + thread!!.controller!!.mApi!!.getRecordPerpage() +
                "\"}"
        // keep the API password out of the log
        val logStr = bodyStr.replace(Regex("\"api_password\": \"[^\"]*\""), "\"api_password\": \"***\"")
        thread!!.controller!!.mUtils!!.printLog(thread!!.controller!!.TAG, "url", thread!!.controller!!.mApi!!.getHotdealList())
        thread!!.controller!!.mUtils!!.printLog(thread!!.controller!!.TAG, "getBody", logStr)
        return bodyStr.toByteArray(Charsets.UTF_8)
    }

    /**
     * Declares the hand-built body as UTF-8 JSON, matching the bytes getBody returns.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
