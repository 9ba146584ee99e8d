/*
 * Runs a GET for the repair cases of one project and the stored customer mobile, then passes the
 * JSON reply or the Volley error to callback. The query values are URL-encoded when the URL is
 * built. getHeaders supplies the Authorization header from the API object each time Volley asks,
 * and it also logs the request.
 */
package com.solbezo.customerportal.util

import android.net.Uri
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences

/**
 * Looks up repairs with a GET, so every parameter travels in the query string and no body is sent.
 */
internal class MyUnitRepairThread(
    private val controller: ApiController,
    private val projectId: String,
    private val callback: VolleyResponseCallback
) : Runnable {
    override fun run() {
        // Uri.encode escapes characters such as & or spaces, so a project id of "A&B" becomes
        // "A%26B" and cannot add a query parameter.
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.GET, controller.mApi.kwanJaiApi+"?projectCode="+Uri.encode(projectId)+"&phoneNumber="+Uri.encode(preferences.customerMobile),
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

            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // This map is the whole header set for the request. Authorization is the only
                // header added.
                params["Authorization"] = controller.mApi.kwanJaiAuthorization

                // Logs the URL with the raw, unencoded values, so it can differ from the URL
                // actually requested.
                controller.mUtils.printLog(controller.TAG, "url", controller.mApi.kwanJaiApi+"?projectCode="+projectId+"&phoneNumber="+preferences.customerMobile)
                // Header values are masked before logging
                controller.mUtils.printLog(controller.TAG, "header", params.mapValues { "***" }.toString())
                controller.mUtils.printLog(controller.TAG, "params", "projectCode="+projectId+" phoneNumber="+preferences.customerMobile)

                return params
            }

        }

        // Throws if the application instance is null; otherwise run returns once the request is
        // queued.
        MainApplication.instance!!.addToRequestQueue(jsonObjectRequest)

    }
}
