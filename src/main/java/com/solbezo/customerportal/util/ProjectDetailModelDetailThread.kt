/*
 * Loads the detail of a single model rather than a project by POSTing to
 * controller.mApi.projectModelDetail. The body has the same credential and language fields as the
 * project requests, but its last key is model_id, filled from modelId. The outcome reaches
 * volleyResponse through the success and error listeners.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectDetailModelDetailThread(
    private val controller: ApiController,
    private val modelId: String,
    private val volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val jsonObjectListener = Response.Listener<JSONObject> { volleyResponse.onResponseSuccess(it) }

        val mErrorListener = Response.ErrorListener { volleyResponse.onResponseError(it) }

        // A new anonymous JsonObjectRequest is created on every run(), so the same instance can be
        // run again to repeat the request.
        val postRequest = object : JsonObjectRequest(
            Method.POST, controller.mApi.projectModelDetail,
            null,
            jsonObjectListener,
            mErrorListener
        )
        {
            // For model id 7 and language en this yields {"api_username": "u","api_password":
            // "p","language": "en","model_id": "7"}. It then logs the URL and the body with the
            // password masked.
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
                sRequestbody += "\"model_id\": \""
                sRequestbody += modelId
                sRequestbody += "\"}"

                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.projectModelDetail)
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
