/*
 * Builds the POST body for the unit-list call from the owning MyUnitListThread and the shared
 * preferences, logs the target URL and a copy of the body, and declares a JSON content type that
 * matches the encoding.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class MyUnitListRequest(val runnable: MyUnitListThread, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorlistener: Response.ErrorListener
)
    : JsonObjectRequest(method, url, jsonRequest, listener, errorlistener){

    /**
     * The body is rebuilt on every call, so it reflects the preferences at send time. Through the
     * string templates a null value is sent as the text "null".
     */
    override fun getBody(): ByteArray {
        // values are escaped by JSONObject
        val body = JSONObject()
                .put("api_username", "${runnable.apiController.mApi.apiUser}")
                .put("api_password", "${runnable.apiController.mApi.apiPass}")
                .put("language", "${preferences.currentLanguage}")
                .put("customer_id", "${runnable.customerId}")
                .toString()

        // The logged copy is parsed again from the finished string, so masking it leaves the bytes
        // returned below unchanged.
        runnable.apiController.mUtils.printLog(runnable.apiController.TAG,"url",runnable.apiController.mApi.myUnitList)
        // the API password is masked in the log
        runnable.apiController.mUtils.printLog(runnable.apiController.TAG," getBody",JSONObject(body).put("api_password", "***").toString())

        // Encoded as UTF-8 to agree with the charset named in getBodyContentType.
        return body.toByteArray(charset("utf-8"))
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
