/*
 * Sends a gallery lookup for one project as a hand-built JSON body. The body holds the API
 * credentials, the stored language and the thread's projectId. Every value is read from the thread
 * or from preferences only when Volley asks for the body, not when the request is built.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectGalleryRequest : JsonObjectRequest {

    private val thread: ProjectGalleryThread

    /**
     * The thread passes null for jsonRequest, because getBody below supplies the actual payload.
     */
    internal constructor(thread: ProjectGalleryThread, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
            super(method, url, jsonRequest, listener, errorListener) {
        this.thread = thread
    }

    override fun getBody(): ByteArray {
        // Example: language en and projectId 42 end the body with "language":
        // "en","project_id":"42"}. Each value is placed between literal quotes as it stands.
        val requestBody = ("{" + "\"api_username\" : \"" + thread.controller.mApi.apiUser + "\"," +
                "\"api_password\" : \"" + thread.controller.mApi.apiPass + "\"," +
                "\"language\": \"" + preferences.currentLanguage + "\"," +
                "\"project_id\":\"" + thread.projectId + "\"}")
        thread.controller.mUtils.printLog(thread.controller.TAG, "url", thread.controller.mApi.projectGallery)
        // Logs the body with the password value swapped for ****. The search string must match the
        // exact spacing of the api_password key above, or the replacement finds nothing.
        thread.controller.mUtils.printLog(thread.controller.TAG, "getBody", requestBody.replace("\"api_password\" : \"" + thread.controller.mApi.apiPass + "\"", "\"api_password\" : \"****\""))
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
