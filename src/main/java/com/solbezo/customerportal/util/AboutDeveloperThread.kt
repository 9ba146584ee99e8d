/*
 * Posts a request for developer details to a caller-given URL and hands the parsed JSON reply or
 * the Volley error to the VolleyResponseCallback. run() only builds the request and adds it to the
 * application queue, and the body is assembled later, in getBody.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal class AboutDeveloperThread
    (
    private val controller: ApiController,
    private val contentUrl: String, private val volleyResponse: VolleyResponseCallback
) : Runnable {
    override fun run() {
        val getApiRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, contentUrl, null,
            Response.Listener<JSONObject> { volleyResponse.onResponseSuccess(it) },
            Response.ErrorListener { error -> volleyResponse.onResponseError(error) }) {
            // Credentials and language are read when Volley asks for the body, so a language
            // change made after this runnable is built is still sent. developer_id is always "1".
            override fun getBody(): ByteArray? {
                val strRequestBody =
                    "{" + "\"api_username\": " + "\"" + controller.mApi.getApiUser() + "\"," +
                            "\"api_password\": " + "\"" + controller.mApi.getApiPass() + "\"," +
                            "\"language\": " + "\"" + preferences.currentLanguage + "\"," +
                            "\"developer_id\": " + "\"" + "1" + "\"" +
                            "}"

                controller.mUtils.printLog(controller.TAG, "url", contentUrl!!)
                // Only the logged copy has the password value replaced by ****, and the returned
                // bytes keep the real one.
                controller.mUtils.printLog(
                    controller.TAG,
                    "getBody",
                    strRequestBody.replace(
                        "\"api_password\": \"" + controller.mApi.getApiPass() + "\"",
                        "\"api_password\": \"****\""
                    )
                )
                return strRequestBody.toByteArray()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        MainApplication.getInstance()!!.addToRequestQueue(getApiRequest)
    }

}
