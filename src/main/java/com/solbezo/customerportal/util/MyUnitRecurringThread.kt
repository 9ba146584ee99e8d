/*
 * Posts a recurring request for one unit and reports the outcome to a VolleyResponseCallback. The
 * project, unit, phone number and remark are given at construction. run only queues the request.
 * getBody builds the JSON later and reads the user id and language from preferences at that time.
 */
package com.solbezo.customerportal.util

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal class MyUnitRecurringThread(
    private val controller: ApiController,
    private val projectId: String,
    private val unitId: String,
    private val phoneNumber: String,
    private val remark: String,
    private val callback: VolleyResponseCallback
) : Runnable {
    override fun run() {
        // On success the reply arrives already parsed as a JSONObject. Network, HTTP and parse
        // failures all go to onResponseError.
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, controller.mApi.myUnitRecurring,
            null,
            Response.Listener { response ->
                callback.onResponseSuccess(response)
            },
            Response.ErrorListener { error: VolleyError ->
                callback.onResponseError(error)
            }) {
            @Throws(AuthFailureError::class)
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                // Built with JSONObject so that user text (phone, remark) is escaped
                val body = JSONObject()
                body.put("api_username", "${controller.mApi.apiUser}")
                body.put("api_password", "${controller.mApi.apiPass}")
                body.put("language", "${preferences.currentLanguage}")
                body.put("user_id", "${preferences.customerId}")
                body.put("project_id", "${projectId}")
                body.put("unit_id", "${unitId}")
                body.put("tel", "${phoneNumber}")
                body.put("remark", "${remark}")
                // The body text is captured here, before the password in the same JSONObject is
                // overwritten for logging, so the request still sends the real password.
                val params = body.toString()

                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.myUnitRecurring)
                // The API password is masked before logging
                controller.mUtils.printLog(controller.TAG, "getBody", body.put("api_password", "***").toString())

                // Encoded as UTF-8, which matches the charset declared in getBodyContentType.
                return params.toByteArray(Charsets.UTF_8)
            }
        }

        // Throws NullPointerException if MainApplication.instance is still null.
        MainApplication.instance!!.addToRequestQueue(jsonObjectRequest)
    }
}
