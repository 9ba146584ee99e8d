/*
 * Submits a customer review as a JSON body. The body joins the thread's project id, name,
 * description and rating with the customer name, email and id read from preferences when the body
 * is built. Unlike the other project bodies, this one has no language field.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectReviewRequest : JsonObjectRequest {

    private val thread: ProjectReviewThread

    internal constructor(thread: ProjectReviewThread, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
            super(method, url, jsonRequest, listener, errorListener) {
        this.thread = thread
    }

    override fun getBody(): ByteArray {
        // projectId goes out as typeid and projectName as typename. Only the customer name and the
        // description pass through JSONObject.quote, which escapes them, so a description he said
        // "ok" arrives intact. The rating is sent as a string, for example "rating": "4".
        val requestBody = ("{" + "\"api_username\": \"" + thread.controller.mApi.apiUser + "\"," +
                "\"api_password\": \"" + thread.controller.mApi.apiPass + "\"," +
                "\"typeid\": \"" + thread.projectId + "\"," +
                "\"typename\": \"" + thread.projectName + "\"," +
                "\"customer_name\": " + JSONObject.quote(preferences.customerFullname) + "," +
                "\"customer_email\": \"" + preferences.customerEmail + "\"," +
                "\"description\": " + JSONObject.quote(thread.description) + "," +
                "\"customer_id\": \"" + preferences.customerId + "\"," +
                "\"rating\": \"" + thread.rating + "\"" +
                "}")
        // Logs the review URL and then the complete body.
        thread.controller.mUtils.printLog(thread.controller.TAG, "url", thread.controller.mApi.projectReview)
        thread.controller.mUtils.printLog(thread.controller.TAG, "getBody", requestBody)
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
