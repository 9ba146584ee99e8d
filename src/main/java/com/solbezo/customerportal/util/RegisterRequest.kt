/*
 * Builds the JSON body for the registration POST from the RegisterThread's form fields, the
 * controller's API credentials and the stored device id. Volley calls getBody when it sends the
 * request, so the values are read at send time. Because getBody is overridden, any jsonRequest
 * given to the constructor is not used as the body.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences

import org.json.JSONObject

internal class RegisterRequest(
    private val runnable: RegisterThread,
    method: Int,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(
    method, url, jsonRequest,
    listener, errorListener
) {
    override fun getBody(): ByteArray {
        // gender, facebook_id and facebook_email are always sent empty and status is always
        // active; the other values come from the thread or preferences.
        val params = JSONObject()
            .put("api_username", runnable.controller.mApi.getApiUser().toString())
            .put("api_password", runnable.controller.mApi.getApiPass().toString())
            .put("email", runnable.email)
            .put("password", runnable.password)
            .put("firstname", runnable.firstName)
            .put("lastname", runnable.lastName)
            .put("firstnameEN", runnable.firstNameEN)
            .put("lastnameEN", runnable.lastNameEN)
            .put("mobile", runnable.phoneNumber)
            .put("gender", "")
            .put("status", "active")
            .put("udid", preferences.getDeviceId().toString())
            .put("facebook_id", "")
            .put("facebook_email", "")
            .put("OwnerCode", runnable.ownerCode)
            .put("UnitNumber", runnable.unitNumber)
            .toString()
        // Logs the register URL under the controller's TAG; the body itself is not logged.
        runnable.controller.mUtils.printLog(
            runnable.controller.TAG,
            "url",
            runnable.controller.mApi.getRegister()
        )

        // Encoded as UTF-8 to match the charset declared in getBodyContentType.
        return params.toByteArray(Charsets.UTF_8)

    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
