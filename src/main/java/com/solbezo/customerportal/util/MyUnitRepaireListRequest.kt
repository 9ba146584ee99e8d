/*
 * Supplies the POST body for the request queued by MyUnitRepaireListThread. The only inputs are
 * the API credentials from the controller and the language and customer reference id from
 * preferences; the thread itself carries no data.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences

import org.json.JSONObject

class MyUnitRepaireListRequest(
    private val thread: MyUnitRepaireListThread,
    method: Int, url: String, jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    override fun getBody(): ByteArray {
        // Every value here is placed between literal quotes without JSONObject.quote. The
        // preference values are read each time Volley asks for the body.
        val obj = "{" +
                "\"api_username\": " + "\"" + thread.controller!!.mApi.apiUser + "\"" + "," +
                "\"api_password\": " + "\"" + thread.controller!!.mApi.apiPass + "\"" + "," +
                "\"language\": " + "\"" + preferences.currentLanguage + "\"" + "," +
                "\"customer_id\": " + "\"" + preferences.customerRefId + "\"" +
                "}"
        thread.controller!!.mUtils.printLog(thread.controller!!.TAG, "url", thread.controller!!.mApi.myUnitRepairUnitList)
        // Masks the password only while this pattern matches the body text exactly, including the
        // space after the colon.
        thread.controller!!.mUtils.printLog(thread.controller!!.TAG, "getBody",
            obj.replace("\"api_password\": \"" + thread.controller.mApi.apiPass + "\"", "\"api_password\": \"***\""))
        // Encoded as UTF-8, Kotlin's default, which matches getBodyContentType.
        return obj.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
