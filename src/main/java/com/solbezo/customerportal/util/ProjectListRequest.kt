/*
 * Builds the search body for the paged project list. The body holds the credentials, the language,
 * a keyword, type, bts, mrt and location filters, the page number and the page size from mApi.
 * Every value sits on the ProjectListThread, and getBody reads them when Volley serializes the
 * request.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectListRequest : JsonObjectRequest {

    private val thread: ProjectListThread

    /**
     * The thread passes null for jsonRequest, so the body comes from getBody.
     */
    internal constructor(thread: ProjectListThread, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
            super(method, url, jsonRequest, listener, errorListener) {
        this.thread = thread
    }

    override fun getBody(): ByteArray {
        // JSONObject.quote adds its own surrounding quotes and escapes the text, so a keyword a"b
        // is sent as "a\"b". All other fields, including the page numbers, are wrapped in literal
        // quotes and sent as JSON strings.
        val requestBody = ("{" + "\"api_username\": \"" + thread.controller.mApi.apiUser + "\"," +
                "\"api_password\": \"" + thread.controller.mApi.apiPass + "\"," +
                "\"language\": \"" + preferences.currentLanguage + "\"," +
                "\"keyword\": " + JSONObject.quote(thread.keyword) + "," +
                "\"type\": \"" + thread.type + "\"," +
                "\"bts_id\": \"" + thread.btsId + "\"," +
                "\"mrt_id\": \"" + thread.mrtId + "\"," +
                "\"location_id\": \"" + thread.location + "\"," +
                "\"currentpage\": \"" + thread.currentPage + "\"," +
                "\"recordperpage\": \"" + thread.controller.mApi.recordPerpage + "\"}")
        thread.controller.mUtils.printLog(thread.controller.TAG, "url", thread.controller.mApi.projectList)
        thread.controller.mUtils.printLog(thread.controller.TAG, "getBody", requestBody)
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
