/*
 * Requests the fact sheet data for one project with a POST to controller.mApi.projectFactsheet.
 * The JSON body carries the API user, the password, the current language and the project id, and
 * the answer is passed to volleyResponse. The constructor only stores its three values, so nothing
 * is sent until run() is executed, and each run enqueues one new request.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectDetailFactSheetThread(
    private val controller: ApiController,
    private val projectId: String,
    private val volleyResponse: VolleyResponseCallback
) : Runnable {
    override fun run() {
        // Success and error both go straight to the callback, with no parsing or retry in this
        // class.
        val jsonObjectListener = Response.Listener<JSONObject> { volleyResponse.onResponseSuccess(it) }

        val mErrorListener = Response.ErrorListener { volleyResponse.onResponseError(it) }

        val postRequest = object : JsonObjectRequest(
            Method.POST, controller.mApi.projectFactsheet,
            null,
            jsonObjectListener,
            mErrorListener
        )
        {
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

                // The replace on the next line masks the password only when its search text,
                // including the colon and single space, matches the body exactly. Editing the key
                // spacing in one place but not the other would log the real password.
                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.projectFactsheet)
                // the password is masked before the body is logged
                controller.mUtils.printLog(controller.TAG, "getBody", sRequestbody.replace("\"api_password\": \"" + controller.mApi.apiPass, "\"api_password\": \"****"))
                return sRequestbody.toByteArray()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        MainApplication.instance!!.addToRequestQueue(postRequest)
    }
}
