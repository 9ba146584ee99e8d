/*
 * Builds the POST body for the contact request as a hand-assembled JSON string holding the API
 * credentials and the current language. It logs a URL and the body, with the password masked, and
 * declares the body as UTF-8 JSON. The owning MyUnitContactThread supplies the credentials, the
 * listeners and the URL the request is sent to.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal open class MyUnitContactRequest : JsonObjectRequest {
    /**
     * Must be non-null before Volley asks for the body, since getBody reaches apiController
     * through !! and throws otherwise.
     */
    var thread: MyUnitContactThread? = null

    constructor(
        thread: MyUnitContactThread?, method: Int, url: String?,
        jsonRequest: JSONObject?, listener: Response.Listener<JSONObject?>?,
        errorListener: Response.ErrorListener?
    ) : super(method, url, jsonRequest, listener, errorListener) {
        this.thread = thread
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        val json =
            "{\"api_username\": \"" + thread?.apiController!!.mApi.apiUser + "\"," +
                    "\"api_password\": \"" + thread?.apiController!!.mApi.apiPass + "\"," +
                    "\"language\": \"" + preferences.currentLanguage + "\"" +
                    "}"
        thread?.apiController!!.mUtils.printLog(
            thread?.apiController!!.TAG,
            "url", thread?.apiController!!.mApi.myUnitContactUsList
        )
        // The logged body has the API password masked
        thread?.apiController!!.mUtils.printLog(
            thread?.apiController!!.TAG,
            " getBody", json.replace(
                "\"api_password\": \"" + thread?.apiController!!.mApi.apiPass + "\"",
                "\"api_password\": \"***\""
            )
        )
        // Kotlin's toByteArray defaults to UTF-8, matching the charset declared in
        // getBodyContentType.
        return json.toByteArray()
    }
}
