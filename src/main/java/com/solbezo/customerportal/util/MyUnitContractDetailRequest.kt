/*
 * Builds the POST body for the contract-detail request from the API credentials, the current
 * language, and the customer and contract identifiers. The preference values are read when getBody
 * runs, not when the request is created. The URL and a copy of the body with the password masked
 * are logged before the bytes are returned.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal open class MyUnitContractDetailRequest : JsonObjectRequest {
    /**
     * Must be non-null when getBody runs; every access to apiController there goes through !!.
     */
    var thread: MyUnitContractDetailThread? = null

    constructor(
        thread: MyUnitContractDetailThread?, method: Int, url: String?,
        jsonRequest: JSONObject?, listener: Response.Listener<JSONObject?>?,
        errorListener: Response.ErrorListener?
    ) : super(method, url, jsonRequest, listener, errorListener) {
        this.thread = thread
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        // Every value is wrapped in quotes, so customer_id and contract_id reach the server as
        // JSON strings whatever their Kotlin type.
        val json =
            "{\"api_username\": \"" + thread?.apiController!!.mApi.apiUser + "\"," +
                    "\"api_password\": \"" + thread?.apiController!!.mApi.apiPass + "\"," +
                    "\"language\": \"" + preferences.currentLanguage + "\"," +
                    "\"customer_id\": \"" + preferences.customerRefId + "\"," +
                    "\"contract_id\": \"" + preferences.contractId + "\"" +
                    "}"
        thread?.apiController!!.mUtils.printLog(
            thread?.apiController!!.TAG,
            "url",
            thread?.apiController!!.mApi.myUnitContractDetail
        )
        // The logged body has the API password masked
        thread?.apiController!!.mUtils.printLog(
            thread?.apiController!!.TAG,
            "getBody",
            json.replace(
                "\"api_password\": \"" + thread?.apiController!!.mApi.apiPass + "\"",
                "\"api_password\": \"***\""
            )
        )
        return json.toByteArray()
    }
}
