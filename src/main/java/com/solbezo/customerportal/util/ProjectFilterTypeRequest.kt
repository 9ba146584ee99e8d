/*
 * Supplies the POST body and content type for the project type filter request. It reads the
 * credentials and the log tag through the owning ProjectFilterTypeThread's controller. The body
 * holds only credentials and language, is rebuilt on each call and is logged with the password
 * masked.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectFilterTypeRequest (val runnable:ProjectFilterTypeThread , method : Int, url: String, jsonRequest: JSONObject?,
                                listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
        JsonObjectRequest(method, url,jsonRequest, listener,errorListener){

    override fun getBody(): ByteArray {
        // The body is concatenated text, so the jsonRequest given to the constructor is not used
        // for it. The values are inserted without escaping.
        val body = "{\"api_username\": \"" + runnable.controller.mApi.apiUser +"\"," +
                "\"api_password\": \""+runnable.controller.mApi.apiPass +"\"," +
                "\"language\": \""+preferences.currentLanguage +"\"}"
        // The masked copy goes to the log; the unmasked body is what gets sent.
        runnable.controller.mUtils.printLog(runnable.controller.TAG,"url",runnable.controller.mApi.projectFilterType)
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
