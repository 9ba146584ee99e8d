/*
 * Supplies the POST body and content type for the location filter request. The body carries the
 * API credentials, the current language and the thread's type_value. It is rebuilt whenever Volley
 * asks for it and logged with the password masked.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectFilterLocationRequest (val runnable:ProjectFilterLocationThread , method : Int, url: String, jsonRequest: JSONObject?,
                                    listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
        JsonObjectRequest(method, url,jsonRequest, listener,errorListener){

    override fun getBody(): ByteArray {
        // The body is text built here, so the null jsonRequest from the thread is ignored.
        // type_value is the only field passed through JSONObject.quote, which wraps it in quotes
        // and escapes characters such as quotes and backslashes.
        val body = "{\"api_username\": \"" + runnable.controller.mApi.apiUser +"\"," +
                "\"api_password\": \""+runnable.controller.mApi.apiPass +"\"," +
                "\"language\": \""+preferences.currentLanguage +"\"," +
                "\"type_value\": "+JSONObject.quote(runnable.type_value)+"}"
        // Logs the same URL field that the thread uses for the request.
        runnable.controller.mUtils.printLog(runnable.controller.TAG,"url",runnable.controller.mApi.projectFilterLocation)
        // the password is masked before the body goes to the log
        runnable.controller.mUtils.printLog(runnable.controller.TAG,"getBody",
                body.replace("\"api_password\": \""+runnable.controller.mApi.apiPass +"\"", "\"api_password\": \"****\""))
        return body.toByteArray(Charsets.UTF_8)
    }

    /**
     * Declares the payload as UTF-8 JSON, matching getBody's encoding.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
