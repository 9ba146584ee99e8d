/*
 * Requests a list of advertisements by POSTing credentials, a page size and the current language
 * to the advertisement-list URL from mApi. The reply or error is passed unchanged to the
 * VolleyResponseCallback once the request queued by run() completes.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

/**
 * recodePerPage is sent as the recordperpage value, as a JSON string rather than a number.
 */
internal class AdvertisementListThread
    (
    private val controller: ApiController,
    private val recodePerPage: String, private val volleyResponse: VolleyResponseCallback
) : Runnable {

    override fun run() {
        val getApiRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, controller.mApi.getAdvertisementList(), null,
            Response.Listener<JSONObject> { volleyResponse.onResponseSuccess(it) },
            Response.ErrorListener { error -> volleyResponse.onResponseError(error) }) {
            override fun getBody(): ByteArray? {
                // currentpage is fixed, so every call asks for page "0". With recodePerPage "10"
                // the body carries "currentpage": "0", "recordperpage": "10".
                val strRequestBody =
                    "{" + "\"api_username\": " + "\"" + controller.mApi.getApiUser() + "\"," +
                            "\"api_password\": " + "\"" + controller.mApi.getApiPass() + "\"," +
                            "\"currentpage\": " + "\"" + "0" + "\"," +
                            "\"recordperpage\": " + "\"" + recodePerPage + "\"," +
                            "\"language\": " + "\"" + preferences.currentLanguage + "\"" +
                            "}"

                controller.mUtils.printLog(
                    controller.TAG,
                    "url",
                    controller.mApi.getAdvertisementList()!!
                )
                // The same string is logged with the password value replaced by ****, while the
                // unmasked bytes are returned to Volley.
                controller.mUtils.printLog(
                    controller.TAG,
                    "getBody",
                    strRequestBody.replace(
                        "\"api_password\": \"" + controller.mApi.getApiPass() + "\"",
                        "\"api_password\": \"****\""
                    )
                )
                return strRequestBody.toByteArray()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        MainApplication.getInstance()!!.addToRequestQueue(getApiRequest)
    }
}
