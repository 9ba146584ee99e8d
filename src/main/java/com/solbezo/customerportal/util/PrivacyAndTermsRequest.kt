/*
 * Posts only the API user and password and the stored language, as a hand-built JSON body. The
 * thread's contentUrl alone decides which content is asked for. The body replaces the null
 * jsonRequest, and getBody logs the URL and a masked copy of the body before returning UTF-8
 * bytes.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class PrivacyAndTermsRequest(
        private val privacyAndTermsThread: PrivacyAndTermsThread,
        method: Int, url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    override fun getBody(): ByteArray {
        val requestBody =
                "{\"api_username\": \"${privacyAndTermsThread.controller.mApi.apiUser}\"," +
                "\"api_password\": \"${privacyAndTermsThread.controller.mApi.apiPass}\"," +
                "\"language\": \"${preferences.currentLanguage}\"}"

        // The URL logged here is contentUrl, the same value the thread gives the request as its
        // url.
        privacyAndTermsThread.controller.mUtils.printLog(privacyAndTermsThread.controller.TAG, "url", privacyAndTermsThread.contentUrl)
        // Keep the password out of the log
        privacyAndTermsThread.controller.mUtils.printLog(privacyAndTermsThread.controller.TAG, "getBody", requestBody.replace("\"api_password\": \"${privacyAndTermsThread.controller.mApi.apiPass}\"", "\"api_password\": \"****\""))
        // UTF-8 by default, matching the declared charset.
        return requestBody.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
