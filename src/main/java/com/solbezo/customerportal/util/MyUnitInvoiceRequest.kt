/*
 * Builds the paged POST body for the invoice-list request. The credentials come from the
 * ApiController, contract_id and the language from preferences, the page number from the owning
 * MyUnitInvoiceThread, and the page size from mApi. The URL and a masked copy of the body are
 * logged first.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal open class MyUnitInvoiceRequest : JsonObjectRequest {
    /**
     * Must be non-null when getBody runs; apiController is reached through !! and throws
     * otherwise.
     */
    var thread: MyUnitInvoiceThread? = null

    constructor(
        thread: MyUnitInvoiceThread?, method: Int, url: String?,
        jsonRequest: JSONObject?, listener: Response.Listener<JSONObject?>?,
        errorListener: Response.ErrorListener?
    ) : super(method, url, jsonRequest, listener, errorListener) {
        this.thread = thread
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        // Paging values are quoted too: with currentPage 2 and a page size of 10, the body ends
        // with currentpage "2" and recordperpage "10", both as JSON strings.
        val json =
            "{\"api_username\": \"" + thread?.apiController!!.mApi.apiUser + "\"," +
                    "\"api_password\": \"" + thread?.apiController!!.mApi.apiPass + "\"," +
                    "\"contract_id\": \"" + preferences.contractId + "\"," +
                    "\"language\": \"" + preferences.currentLanguage + "\"," +
                    "\"currentpage\": \"" + thread?.currentPage + "\"," +
                    "\"recordperpage\": \"" + thread?.apiController!!.mApi.recordPerpage + "\"" +
                    "}"
        thread?.apiController!!.mUtils.printLog(
            thread?.apiController!!.TAG,
            "url",
            thread?.apiController!!.mApi.myUnitInvoice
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
