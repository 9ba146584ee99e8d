/*
 * Posts a request for the repair list of the unit and customer given at construction, and forwards
 * the outcome to a VolleyResponseCallback. run only queues the request. getBody assembles the JSON
 * from these ids and the controller's credentials when Volley sends it.
 */
package com.solbezo.customerportal.util

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class MyUnitRepairListThread(
    private val controller: ApiController,
    private val unitId: String,
    private val customerId: String,
    private val callback: VolleyResponseCallback
) : Runnable {
    override fun run() {
        // The reply arrives parsed as a JSONObject, and any failure goes to onResponseError.
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, controller.mApi.myUnitRepairList,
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
                // The masking replace below only matches this exact layout, with one space after
                // each colon. If the spacing here changes, the password is logged as is.
                val params = """{"api_username": "${controller.mApi.apiUser}","api_password": "${controller.mApi.apiPass}","unit_id": "${unitId}","customer_id": "${customerId}"}"""

                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.myUnitRepairList)
                // The API password is masked before logging
                controller.mUtils.printLog(controller.TAG, "getBody", params.replace("\"api_password\": \"${controller.mApi.apiPass}\"", "\"api_password\": \"***\""))

                return params.toByteArray(Charsets.UTF_8)
            }
        }

        // Throws NullPointerException if MainApplication.instance is still null.
        MainApplication.instance!!.addToRequestQueue(jsonObjectRequest)
    }
}
