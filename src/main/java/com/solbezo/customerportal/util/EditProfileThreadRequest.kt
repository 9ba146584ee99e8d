/*
 * Sends the profile-edit POST. getBody assembles a JSON string from the API credentials, the
 * stored customer id and the EditProfileThread's values, escaping the user-entered ones. It then
 * logs the URL and the body with the password masked. The jsonRequest argument does not supply the
 * body, because getBody is overridden.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class EditProfileThreadRequest : JsonObjectRequest {


    private var thread: EditProfileThread? = null

    constructor(
        thread: EditProfileThread,

        method: Int,
        url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>?,
        errorListener: Response.ErrorListener?
    ) : super(method, url, jsonRequest, listener, errorListener) {
        this.thread = thread
    }

    // escapes a value for use inside a JSON string literal
    private fun jsonEscape(value: String?): String {
        // JSONObject.quote wraps the text in quotes and escapes quotes, backslashes and control
        // characters; the substring then drops the two added outer quotes. Example: the input Jo"e
        // quotes to "Jo\"e" and returns Jo\"e. A null input is sent as the four letters null.
        val quoted = JSONObject.quote(value ?: "null")
        return quoted.substring(1, quoted.length - 1)
    }

    /**
     * The gender field is fixed to an empty string, and the names are read from the Ref holders'
     * element at this moment.
     */
    override fun getBody(): ByteArray {
        val bodyStr = "{\"api_username\": \"" + thread!!.controller!!.mApi!!.getApiUser() +
                "\",\"api_password\": \"" + thread!!.controller!!.mApi!!.getApiPass() +
                "\",\"id\": \"" + preferences!!.getCustomerId() +
                "\",\"firstname\": \"" + jsonEscape(thread!!.firstname!!.element) +
                "\",\"lastname\": \"" + jsonEscape(thread!!.lastName!!.element) +
                "\",\"firstnameEN\": \"" + jsonEscape(thread!!.firstnameEN!!.element) +
                "\",\"lastnameEN\": \"" + jsonEscape(thread!!.lastNameEN!!.element) +
                "\",\"email\": \"" + jsonEscape(thread!!.mEmail) +
                "\",\"mobile\": \"" + jsonEscape(thread!!.mMobile) +
                "\",\"gender\": \"" + "" +
                "\",\"birthdate\": \"" + jsonEscape(thread!!.mDob) +
                "\",\"citizen_id\": \"" + jsonEscape(thread!!.mCitizenId) +
                "\"}"

        // keep the API password out of the log
        val logStr = bodyStr.replace(Regex("\"api_password\": \"[^\"]*\""), "\"api_password\": \"***\"")
        thread!!.controller!!.mUtils!!.printLog(thread!!.controller!!.TAG, "url", thread!!.controller!!.mApi!!.getSettingEditProfile())
        thread!!.controller!!.mUtils!!.printLog(thread!!.controller!!.TAG, "getBody", logStr)
        return bodyStr.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
