/*
 * A JsonObjectRequest subclass whose body carries the API credentials and preferences.customerId
 * as userid. Method, URL and listeners come from the caller and go straight to Volley's
 * constructor.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal class CheckVerifyFromEmailRequest
    (
    private val controller: ApiController,
    private val volleyResponse: VolleyResponseCallback,
    method: Int,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    // This body replaces whatever jsonRequest was given to the constructor. The log shows
    // mApi.getVerifyEmail(), not the url argument, and masks the password as ****.
    override fun getBody(): ByteArray? {

        val strRequestBody =
            "{" + "\"api_username\": " + "\"" + controller.mApi.getApiUser() + "\"," +
                    "\"api_password\": " + "\"" + controller.mApi.getApiPass() + "\"," +
                    "\"userid\": " + "\"" + preferences.customerId + "\"" +
                    "}"

        controller.mUtils.printLog(controller.TAG, "url", controller.mApi.getVerifyEmail()!!)
        controller.mUtils.printLog(
            controller.TAG,
            " getBody",
            strRequestBody.replace(
                "\"api_password\": \"" + controller.mApi.getApiPass() + "\"",
                "\"api_password\": \"****\""
            )
        )
        return strRequestBody.toByteArray()
    }

    // Declares the body as UTF-8 JSON, the charset that toByteArray() encodes with.
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
