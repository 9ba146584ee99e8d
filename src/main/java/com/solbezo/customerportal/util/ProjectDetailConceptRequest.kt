/*
 * Sends the project concept POST with a JSON body built by hand from the API user and password,
 * the stored language and the thread's projectId. That body replaces whatever jsonRequest was
 * passed to the constructor. getBody logs a URL and a masked copy of the body, then returns UTF-8
 * bytes.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectDetailConceptRequest(
        private val projectDetailConceptThread: ProjectDetailConceptThread,
        method: Int, url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    override fun getBody(): ByteArray {
        // projectId is quoted as is, so a project id of 15 goes out as "project_id": "15".
        val requestBody =
                "{\"api_username\": \"${projectDetailConceptThread.controller.mApi.apiUser}\"," +
                "\"api_password\": \"${projectDetailConceptThread.controller.mApi.apiPass}\"," +
                "\"language\": \"${preferences.currentLanguage}\"," +
                "\"project_id\": \"${projectDetailConceptThread.projectId}\"}"

        // The logged url is read from mApi.projectConcept, not from the url argument this request
        // was built with.
        projectDetailConceptThread.controller.mUtils.printLog(projectDetailConceptThread.controller.TAG, "url", projectDetailConceptThread.controller.mApi.projectConcept)
        // Keep the password out of the log
        projectDetailConceptThread.controller.mUtils.printLog(projectDetailConceptThread.controller.TAG, "getBody", requestBody.replace("\"api_password\": \"${projectDetailConceptThread.controller.mApi.apiPass}\"", "\"api_password\": \"****\""))
        // UTF-8 by default, which agrees with the content type below.
        return requestBody.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
