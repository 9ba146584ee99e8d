/*
 * Builds the paged POST body for the paid-history call from the owning MyUnitPaidHistoryThread,
 * the shared preferences and mApi. It logs the URL and a copy of the body and declares a matching
 * JSON content type.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class MyUnitPaidHistoryRequest(val runnable: MyUnitPaidHistoryThread, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorlistener: Response.ErrorListener
)
    : JsonObjectRequest(method, url, jsonRequest, listener, errorlistener){

    /**
     * The page number comes from the thread and the page size from mApi.recordPerpage, and both
     * are sent as text. For example, currentPage "2" gives "currentpage":"2". contract_id is read
     * from preferences at call time, not from the thread.
     */
    override fun getBody(): ByteArray {
        // values are escaped by JSONObject
        val body = JSONObject()
                .put("api_username", "${runnable.apiController.mApi.apiUser}")
                .put("api_password", "${runnable.apiController.mApi.apiPass}")
                .put("contract_id", "${preferences.contractId}")
                .put("language", "${preferences.currentLanguage}")
                .put("currentpage", "${runnable.currentPage}")
                .put("recordperpage", "${runnable.apiController.mApi.recordPerpage}")
                .toString()

        runnable.apiController.mUtils.printLog(runnable.apiController.TAG,"url",runnable.apiController.mApi.myUnitPaidHistory)
        // the API password is masked in the log
        runnable.apiController.mUtils.printLog(runnable.apiController.TAG,"getBody",JSONObject(body).put("api_password", "***").toString())

        // Encoded as UTF-8 to agree with getBodyContentType.
        return body.toByteArray(charset("utf-8"))
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
