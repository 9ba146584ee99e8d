/*
 * Sends a POST for the price detail of the stored contract and passes the result to a
 * VolleyResponseCallback. run only queues the request; Volley calls getBody later, which reads the
 * credentials, language and contract id at that moment.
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

internal class MyUnitPriceDetailThread(
    private val controller: ApiController,
    private val callback: VolleyResponseCallback
) : Runnable {
    override fun run() {
        // The null request object is never sent because getBody is overridden. The reply is parsed
        // as a JSONObject, and a reply that is not one reaches onResponseError.
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, controller.mApi.myUnitPriceDetail,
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
                val params = """{"api_username": "${controller.mApi.apiUser}","api_password": "${controller.mApi.apiPass}","language": "${preferences.currentLanguage}","contract_id": "${preferences.contractId}"}"""

                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.myUnitPriceDetail)
                // The API password is masked before logging
                controller.mUtils.printLog(controller.TAG, "getBody", params.replace("\"api_password\": \"${controller.mApi.apiPass}\"", "\"api_password\": \"***\""))

                return params.toByteArray(Charsets.UTF_8)
            }
        }

        // Throws NullPointerException if MainApplication.instance is still null.
        MainApplication.instance!!.addToRequestQueue(jsonObjectRequest)
    }
}
