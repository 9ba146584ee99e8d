/*
 * Supplies the POST body for the receipt upload queued by MyUnitSendReceiptFileThread. It combines
 * the credentials, the customer and contract ids stored in preferences, and the thread's Base64
 * data and file name, then logs the URL and a masked copy.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences

import org.json.JSONObject

class MyUnitSendReceiptFileRequest(
    private val thread: MyUnitSendReceiptFileThread,
    method: Int, url: String, jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    override fun getBody(): ByteArray {
        // The contract id here comes from preferences, not from the thread. filedata is placed
        // between literal quotes exactly as given, and only filename goes through
        // JSONObject.quote.
        val obj = "{" +
                "\"api_username\": " + "\"" + thread.controller!!.mApi.apiUser + "\"" + "," +
                "\"api_password\": " + "\"" + thread.controller!!.mApi.apiPass + "\"" + "," +
                "\"userid\": " + "\"" + preferences.customerId + "\"" + "," +
                "\"contractid\": " + "\"" + preferences.contractId + "\"" + "," +
                "\"filedata\": " + "\"" + thread!!.strImageBase64 + "\"" + "," +
                "\"filename\": " + JSONObject.quote(thread!!.fileName) +
                "}"
        thread.controller!!.mUtils.printLog(thread.controller!!.TAG, "url",  thread.controller!!.mApi.myUnitUploadReceipt )
        // The mask relies on this pattern matching the body text exactly; editing the format above
        // without editing this would log the password.
        thread.controller!!.mUtils.printLog(thread.controller!!.TAG, "getBody",
            obj.replace("\"api_password\": \"" + thread.controller.mApi.apiPass + "\"", "\"api_password\": \"***\""))
        // Kotlin's toByteArray uses UTF-8 here, as declared in getBodyContentType.
        return obj.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
