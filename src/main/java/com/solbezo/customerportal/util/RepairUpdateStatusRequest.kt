/*
 * Builds the JSON POST body that sends a repair case's id as defect_id, together with the
 * controller's API credentials. Because getBody is overridden, any jsonRequest given to the
 * constructor does not become the body.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

internal class RepairUpdateStatusRequest(
    private val runnable: RepairUpdateStatusThread,
    method: Int,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(
    method, url, jsonRequest,
    listener, errorListener
) {
    override fun getBody(): ByteArray {
        val params = JSONObject()
            .put("api_username", runnable.controller.mApi.getApiUser().toString())
            .put("api_password", runnable.controller.mApi.getApiPass().toString())
            .put("defect_id", runnable.caseId)
            .toString()
        // Logs the close-job URL that this request is posted to.
        runnable.controller.mUtils.printLog(
            runnable.controller.TAG,
            "url",
            runnable.controller.mApi.getMyUnitRepairCloseJob()
        )

        // Encoded as UTF-8, matching the charset in getBodyContentType.
        return params.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
