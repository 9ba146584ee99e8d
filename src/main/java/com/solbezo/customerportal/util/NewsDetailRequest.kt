/*
 * Sends the news detail POST with a JSON body built by hand from the API user and password, the
 * stored language and the thread's newsId. That body replaces the null jsonRequest the thread
 * passes. getBody logs the URL and a masked copy of the body, then returns UTF-8 bytes.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class NewsDetailRequest(
        private val newsDetailThread: NewsDetailThread,
        method: Int, url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    override fun getBody(): ByteArray {
        // The newsId string is placed between quotes as is, so an id of 7 goes out as "id": "7".
        val requestBody =
                "{\"api_username\": \"${newsDetailThread.controller.mApi.apiUser}\"," +
                "\"api_password\": \"${newsDetailThread.controller.mApi.apiPass}\"," +
                "\"language\": \"${preferences.currentLanguage}\"," +
                "\"id\": \"${newsDetailThread.newsId}\"}"

        // Masking works only while the replaced pattern matches the password line of the body
        // exactly.
        newsDetailThread.controller.mUtils.printLog(newsDetailThread.controller.TAG, "url", newsDetailThread.controller.mApi.newsDetail)
        // Keep the password out of the log
        newsDetailThread.controller.mUtils.printLog(newsDetailThread.controller.TAG, " getBody", requestBody.replace("\"api_password\": \"${newsDetailThread.controller.mApi.apiPass}\"", "\"api_password\": \"****\""))
        // UTF-8 by default, which agrees with the content type below.
        return requestBody.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
