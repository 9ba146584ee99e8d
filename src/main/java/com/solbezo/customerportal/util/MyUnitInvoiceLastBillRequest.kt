/*
 * Builds the POST body for the last-bill request. Unlike the contract-detail and invoice bodies,
 * contract_id comes from the contractId the owning MyUnitInvoiceLastBillThread was created with,
 * not from preferences. The credentials and the language complete the object. The URL and a copy
 * with the password masked are logged before the bytes are returned.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal open class MyUnitInvoiceLastBillRequest : JsonObjectRequest {
    /**
     * Set by the constructor; must be non-null when getBody runs, since apiController is reached
     * through !!.
     */
    var thread: MyUnitInvoiceLastBillThread? = null

    constructor(
        thread: MyUnitInvoiceLastBillThread?, method: Int, url: String?,
        jsonRequest: JSONObject?, listener: Response.Listener<JSONObject?>?,
        errorListener: Response.ErrorListener?
    ) : super(method, url, jsonRequest, listener, errorListener) {
        this.thread = thread
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        val json =
            "{\"api_username\": \"" + thread?.apiController!!.mApi.apiUser + "\"," +
                    "\"api_password\": \"" + thread?.apiController!!.mApi.apiPass + "\"," +
                    "\"contract_id\": \"" + thread?.contractId + "\"," +
                    "\"language\": \"" + preferences.currentLanguage + "\"" +
                    "}"
        thread?.apiController!!.mUtils.printLog(
            thread?.apiController!!.TAG, "url", thread?.apiController!!.mApi.myUnitLastBill
        )
        // The logged body has the API password masked
        thread?.apiController!!.mUtils.printLog(
            thread?.apiController!!.TAG, "getBody", json.replace(
                "\"api_password\": \"" + thread?.apiController!!.mApi.apiPass + "\"",
                "\"api_password\": \"***\""
            )
        )
        // Encoded as UTF-8 by Kotlin's default, matching getBodyContentType.
        return json.toByteArray()
    }
}
