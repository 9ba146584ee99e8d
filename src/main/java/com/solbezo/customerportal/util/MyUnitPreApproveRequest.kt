/*
 * Builds the POST body for a pre-approve file upload from the file fields of the owning
 * MyUnitPreApproveThread and the customer id in preferences. It logs the URL and a copy of the
 * body, and declares a JSON content type.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class MyUnitPreApproveRequest(val runnable: MyUnitPreApproveThread, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorlistener: Response.ErrorListener
)
    : JsonObjectRequest(method, url, jsonRequest, listener, errorlistener){

    /**
     * fileData is placed whole into one JSON string, so the body and the logged copy grow with the
     * file. Note that the user id key here is "userId", unlike "user_id" in the completion call.
     */
    override fun getBody(): ByteArray {
        // values are escaped by JSONObject
        val body = JSONObject()
                .put("api_username", "${runnable.apiController.mApi.apiUser}")
                .put("api_password", "${runnable.apiController.mApi.apiPass}")
                .put("userId", "${preferences.customerId}")
                .put("fileData", "${runnable.fileData}")
                .put("fileName", "${runnable.fileName}")
                .put("fileType", "${runnable.fileType}")
                .toString()

        runnable.apiController.mUtils.printLog(runnable.apiController.TAG,"url",runnable.apiController.mApi.myUnitPreApprove)
        // the API password is masked in the log
        runnable.apiController.mUtils.printLog(runnable.apiController.TAG,"getBody",JSONObject(body).put("api_password", "***").toString())

        // Encoded as UTF-8 to agree with getBodyContentType.
        return body.toByteArray(charset("utf-8"))
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
