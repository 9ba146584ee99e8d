/*
 * Sends one page of the news list as a POST with a JSON body built by hand. The body holds the API
 * user and password, the stored language, the thread's currentPage and the controller's
 * recordPerpage, and it replaces the null jsonRequest. getBody logs the URL and a masked body,
 * then returns UTF-8 bytes.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class NewsListRequest(
        private val newsListThread: NewsListThread,
        method: Int, url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    override fun getBody(): ByteArray {
        // Both paging values are quoted, so currentPage "2" with recordPerpage 10 sends
        // "currentpage": "2", "recordperpage": "10".
        val requestBody =
                "{\"api_username\": \"${newsListThread.controller.mApi.apiUser}\"," +
                "\"api_password\": \"${newsListThread.controller.mApi.apiPass}\"," +
                "\"language\": \"${preferences.currentLanguage}\"," +
                "\"currentpage\": \"${newsListThread.currentPage}\"," +
                "\"recordperpage\": \"${newsListThread.controller.mApi.recordPerpage}\"}"

        // The password is masked only while the replaced pattern matches the body's password line
        // exactly.
        newsListThread.controller.mUtils.printLog(newsListThread.controller.TAG, "url", newsListThread.controller.mApi.newsList)
        // Keep the password out of the log
        newsListThread.controller.mUtils.printLog(newsListThread.controller.TAG, " getBody", requestBody.replace("\"api_password\": \"${newsListThread.controller.mApi.apiPass}\"", "\"api_password\": \"****\""))
        // UTF-8 by default, the same as the declared charset.
        return requestBody.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
