/*
 * Sends the unit summary POST with a JSON body built by hand from the controller's API user and
 * password and the stored language and contract id. That body replaces the jsonRequest argument,
 * which the thread passes as null. getBody logs the URL and a masked copy of the body before
 * returning the bytes.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class MyUnitSummaryRequest(
        private val myUnitSummaryThread: MyUnitSummaryThread,
        method: Int, url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    override fun getBody(): ByteArray {
        // Each value goes out as a JSON string, so a contract id of 42 is sent as "contract_id":
        // "42".
        val requestBody =
                "{\"api_username\": \"${myUnitSummaryThread.controller.mApi.apiUser}\"," +
                "\"api_password\": \"${myUnitSummaryThread.controller.mApi.apiPass}\"," +
                "\"language\": \"${preferences.currentLanguage}\"," +
                "\"contract_id\": \"${preferences.contractId}\"}"

        // The masking below finds the password only while its pattern matches this body exactly,
        // including the space after the colon.
        myUnitSummaryThread.controller.mUtils.printLog(myUnitSummaryThread.controller.TAG, "url", myUnitSummaryThread.controller.mApi.myUnitSummary)
        // Keep the password out of the log
        myUnitSummaryThread.controller.mUtils.printLog(myUnitSummaryThread.controller.TAG, "getBody", requestBody.replace("\"api_password\": \"${myUnitSummaryThread.controller.mApi.apiPass}\"", "\"api_password\": \"****\""))
        // Kotlin's toByteArray defaults to UTF-8, which matches the charset declared in
        // getBodyContentType.
        return requestBody.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
