/*
 * Builds the POST body that reports the three document flags held by the
 * MyUnitPreApproveCompleteThread. It logs the URL and a copy of the body with the password masked,
 * and declares a JSON content type.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class MyUnitPreApproveCompleteRequest(val runnable: MyUnitPreApproveCompleteThread, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorlistener: Response.ErrorListener
)
    : JsonObjectRequest(method, url, jsonRequest, listener, errorlistener){

    /**
     * Each Boolean goes through a string template. For example, idCard = true and paySlip = false
     * give "id_card":"true" and "pay_slip":"false". user_id is taken from preferences.customerId,
     * not from the thread.
     */
    override fun getBody(): ByteArray {
        // values are escaped by JSONObject; the flags are sent as strings
        val body = JSONObject()
                .put("api_username", "${runnable.apiController.mApi.apiUser}")
                .put("api_password", "${runnable.apiController.mApi.apiPass}")
                .put("user_id", "${preferences.customerId}")
                .put("id_card", "${runnable.idCard}")
                .put("house_regis", "${runnable.houseRegis}")
                .put("pay_slip", "${runnable.paySlip}")
                .toString()

        // The masked log copy is parsed from the finished string, so the returned bytes keep the
        // real values.
        runnable.apiController.mUtils.printLog(runnable.apiController.TAG,"url",runnable.apiController.mApi.myUnitPreApproveComplete)
        // the API password is masked in the log
        runnable.apiController.mUtils.printLog(runnable.apiController.TAG,"getBody",JSONObject(body).put("api_password", "***").toString())

        // Encoded as UTF-8 to agree with getBodyContentType.
        return body.toByteArray(charset("utf-8"))
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
