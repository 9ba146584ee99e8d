/*
 * Posts the project id, API credentials and current language to the projectConcept URL and
 * forwards the result to a VolleyResponseCallback. run() only builds the request and queues it;
 * Volley later takes the body from getBody and hands the parsed JSONObject or the error to the two
 * listeners.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectDetailConceptThread(
    val controller: ApiController,
    val projectId: String,
    val volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {

        val mListener = Response.Listener<JSONObject>
        { volleyResponse.onResponseSuccess(it) }

        val mErrorListener = Response.ErrorListener { volleyResponse.onResponseError(it) }

        // Passing null as the request object leaves the body entirely to the getBody override
        // below.
        val postRequest = object : JsonObjectRequest(
            Method.POST, controller.mApi.projectConcept,
            null,
            mListener,
            mErrorListener
        )
        {
            // Volley reads this when it sends the request, so the language and the log lines
            // reflect send time, not the moment run() was called. For project id 42 and language
            // en it returns {"api_username": "u","api_password": "p","language":
            // "en","project_id": "42"}.
            override fun getBody(): ByteArray {

                var sRequestbody: String
                sRequestbody = "{\"api_username\": \""
                sRequestbody += controller.mApi.apiUser
                sRequestbody += "\","
                sRequestbody += "\"api_password\": \""
                sRequestbody += controller.mApi.apiPass
                sRequestbody += "\","
                sRequestbody += "\"language\": \""
                sRequestbody += preferences.getCurrentLanguage()
                sRequestbody += "\","
                sRequestbody += "\"project_id\": \""
                sRequestbody += projectId
                sRequestbody += "\"}"

                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.projectConcept)
                // the password is masked before the body is logged
                controller.mUtils.printLog(controller.TAG, "getBody", sRequestbody.replace("\"api_password\": \"" + controller.mApi.apiPass, "\"api_password\": \"****"))
                return sRequestbody.toByteArray()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        // The !! throws NullPointerException if the application instance is not yet set.
        MainApplication.instance!!.addToRequestQueue(postRequest)
    }
}
