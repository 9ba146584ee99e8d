/*
 * Requests the calendar for the customer stored in preferences. run() POSTs credentials,
 * preferences.customerRefId and the current language to mApi's calendar URL through the
 * application's Volley queue, and the JSON reply or error goes straight to the
 * VolleyResponseCallback.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal class CalendarThread
    (
    private val controller: ApiController,
    private val volleyResponse: VolleyResponseCallback
) : Runnable {
    override fun run() {
        val getApiRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, controller.mApi.getCalendar(), null,
            Response.Listener<JSONObject> { response -> volleyResponse.onResponseSuccess(response) },
            Response.ErrorListener { error -> volleyResponse.onResponseError(error) }) {
            override fun getBody(): ByteArray? {
                // No customer id is passed in. customerRefId and the language come from
                // preferences at the moment Volley requests the body.
                val strRequestBody =
                    "{" + "\"api_username\": " + "\"" + controller.mApi.getApiUser() + "\"," +
                            "\"api_password\": " + "\"" + controller.mApi.getApiPass() + "\"," +
                            "\"customer_id\": " + "\"" + preferences.customerRefId + "\"," +
                            "\"language\": " + "\"" + preferences.currentLanguage + "\"" +
                            "}"

                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.getCalendar()!!)
                // Logging masks the password by replacing the exact "api_password": "<value>"
                // text, and the body that is sent keeps it.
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

            // Volley sends this as the Content-Type header. It matches toByteArray(), whose
            // default charset in Kotlin is UTF-8.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        MainApplication.getInstance()!!.addToRequestQueue(getApiRequest)
    }
}
