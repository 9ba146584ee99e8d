/*
 * Supplies the POST body for the request queued by MyUnitSendContactThread. It combines the
 * credentials, the stored customer id and the thread's contract id, name and message text, and
 * logs the URL and a masked copy of the body.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences

import org.json.JSONObject

class MyUnitSendContactRequest(
    private val thread: MyUnitSendContactThread,
    method: Int, url: String, jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    override fun getBody(): ByteArray {
        // userid and contract_id are written between literal quotes. The name and message go
        // through JSONObject.quote, so embedded quotes or line breaks still give valid JSON.
        val obj = "{" +
                "\"api_username\": " + "\"" + thread.controller!!.mApi.apiUser + "\"" + "," +
                "\"api_password\": " + "\"" + thread.controller!!.mApi.apiPass + "\"" + "," +
                "\"userid\": " + "\"" + preferences.customerId + "\"" + "," +
                "\"contract_id\": " + "\"" + thread!!.contractId + "\"" + "," +
                "\"contract_name\": " + JSONObject.quote(thread.contactName) + "," +
                "\"bodymessage\": " + JSONObject.quote(thread.description) +
                "}"
        thread.controller!!.mUtils.printLog(thread.controller!!.TAG, "url", thread.controller!!.mApi.myUnitSendContact)
        // The password is hidden only while this pattern matches the body text exactly; keep it in
        // step with the line above.
        thread.controller!!.mUtils.printLog(thread.controller!!.TAG, "getBody",
            obj.replace("\"api_password\": \"" + thread.controller.mApi.apiPass + "\"", "\"api_password\": \"***\""))
        // UTF-8 by Kotlin's default, matching the declared charset.
        return obj.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
