/*
 * Builds the JSON POST body for a password change from the API credentials, the stored customer
 * id, and the old and new passwords carried by the ResetPasswordThread. Because getBody is
 * overridden, the constructor's jsonRequest is not used as the body.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences

import org.json.JSONObject

internal class ResetPasswordRequest(
    private val runnable: ResetPasswordThread,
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
        // The stored customer id must be present and numeric, because a null id fails the !! and a
        // non-numeric one makes toInt throw. For example, "42" is sent as "42" and "042" becomes
        // "42".
        val params = JSONObject()
            .put("api_username", runnable.controller.mApi.getApiUser().toString())
            .put("api_password", runnable.controller.mApi.getApiPass().toString())
            .put("user_id", preferences.getCustomerId()!!.toInt().toString())
            .put("oldpassword", runnable.mOldPassword)
            .put("newpassword", runnable.mRepassWord)
            .toString()
        // Logs the reset-password URL; the passwords are not logged.
        runnable.controller.mUtils.printLog(
            runnable.controller.TAG,
            "url",
            runnable.controller.mApi.getSettingResetPassword()
        )

        return params.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
