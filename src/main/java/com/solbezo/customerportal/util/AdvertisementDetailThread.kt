/*
 * Fetches one advertisement's detail by POSTing the API credentials, the current language and the
 * given promotionId to the advertisement-detail URL from mApi. The request goes onto the
 * application's Volley queue, and its reply or error is passed unchanged to the
 * VolleyResponseCallback.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

internal class AdvertisementDetailThread
    (
    private val controller: ApiController,
    private val promotionId: String, private val volleyResponse: VolleyResponseCallback
) : Runnable {
    override fun run() {
        // The null JSON argument leaves the request body to the getBody override.
        // mApi.getAdvertisementDetail() is read here for the target and again in getBody for
        // logging.
        val getApiRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, controller.mApi.getAdvertisementDetail(), null,
            Response.Listener<JSONObject> { volleyResponse.onResponseSuccess(it) },
            Response.ErrorListener { error -> volleyResponse.onResponseError(error) }) {
            override fun getBody(): ByteArray? {
                // promotionId is inserted as given, inside quotes, under the key "id", so "42"
                // gives "id": "42".
                val strRequestBody =
                    "{" + "\"api_username\": " + "\"" + controller.mApi.getApiUser() + "\"," +
                            "\"api_password\": " + "\"" + controller.mApi.getApiPass() + "\"," +
                            "\"language\": " + "\"" + preferences.currentLanguage + "\"," +
                            "\"id\": " + "\"" + promotionId + "\"" +
                            "}"

                controller.mUtils.printLog(
                    controller.TAG,
                    "url",
                    controller.mApi.getAdvertisementDetail()!!
                )
                // The logged body masks the password as ****, matched by the exact "api_password":
                // "<password>" text built above.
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
