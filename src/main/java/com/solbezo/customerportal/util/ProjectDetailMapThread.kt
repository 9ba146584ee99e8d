/*
 * Fetches map data for a project by queuing a POST to controller.mApi.projectMap. The body holds
 * the credentials, the language and the project id, and the parsed JSONObject or the VolleyError
 * is delivered to volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectDetailMapThread(
    private val controller: ApiController,
    private val projectId: String,
    private val volleyResponse: VolleyResponseCallback
) : Runnable {

    /**
     * run() does no network I/O itself: it builds the request object and passes it to the
     * application's addToRequestQueue.
     */
    override fun run() {
        val jsonObjectListener = Response.Listener<JSONObject> { volleyResponse.onResponseSuccess(it) }

        val mErrorListener = Response.ErrorListener { volleyResponse.onResponseError(it) }

        val postRequest = object : JsonObjectRequest(
            Method.POST, controller.mApi.projectMap,
            null,
            jsonObjectListener,
            mErrorListener
        )
        {
            // Each value is placed between quotes as a JSON string, so project_id is sent as a
            // string even when it looks numeric. The body ends with a closing brace after
            // project_id.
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

                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.projectMap)
                // the password is masked before the body is logged
                controller.mUtils.printLog(controller.TAG, "getBody", sRequestbody.replace("\"api_password\": \"" + controller.mApi.apiPass, "\"api_password\": \"****"))
                // Kotlin's toByteArray encodes as UTF-8 by default, which agrees with the charset
                // declared in getBodyContentType.
                return sRequestbody.toByteArray()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        MainApplication.instance!!.addToRequestQueue(postRequest)
    }
}
