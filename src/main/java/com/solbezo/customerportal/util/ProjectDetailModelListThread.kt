/*
 * Fetches one page of a project's model list by posting to controller.mApi.projectModelList.
 * Besides the credentials, the language and the project id, the body carries the page to load,
 * supplied by the caller, and the page size, taken from controller.mApi.recordPerpage. Because
 * currentPage is fixed for each instance, loading another page needs another instance. Results and
 * errors go to volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectDetailModelListThread(
    private val controller: ApiController,
    private val projectId: String,
    private val currentPage: String,
    private val volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val jsonObjectListener = Response.Listener<JSONObject> { volleyResponse.onResponseSuccess(it) }

        val mErrorListener = Response.ErrorListener { volleyResponse.onResponseError(it) }

        val postRequest = object : JsonObjectRequest(
            Method.POST, controller.mApi.projectModelList,
            null,
            jsonObjectListener,
            mErrorListener
        )
        {
            // Both paging values are written as quoted strings. With project 42, currentPage "2"
            // and a page size of 10, the body ends with "project_id": "42","currentpage":
            // "2","recordperpage": "10"}.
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
                sRequestbody += "\","
                sRequestbody += "\"currentpage\": \""
                sRequestbody += currentPage
                sRequestbody += "\","
                sRequestbody += "\"recordperpage\": \""
                // String concatenation turns recordPerpage into text, whatever its type.
                sRequestbody += controller.mApi.recordPerpage
                sRequestbody += "\"}"

                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.projectModelList)
                // the password is masked before the body is logged
                controller.mUtils.printLog(controller.TAG, "getBody", sRequestbody.replace("\"api_password\": \"" + controller.mApi.apiPass, "\"api_password\": \"****"))
                return sRequestbody.toByteArray()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // The !! fails with NullPointerException when no application instance is set.
        MainApplication.instance!!.addToRequestQueue(postRequest)
    }
}
