/*
 * Supplies the POST body and content type for the project progress request. The body is rebuilt
 * each time Volley asks for it, from the controller's API credentials, the current language
 * preference and the thread's project id, and it is logged with the password masked.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class ProjectDetailProgressRequest (val runnable:ProjectDetailProgressThread,method : Int, url: String, jsonRequest: JSONObject?,
                                    listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
        JsonObjectRequest(method, url,jsonRequest, listener,errorListener){

    override fun getBody(): ByteArray {
        // The body is assembled as text here, so the null jsonRequest passed in by the thread
        // plays no part in it. Only project_id goes through JSONObject.quote, which adds the
        // surrounding quotes and escapes inner quotes.
        val body = "{\"api_username\": \"" + runnable.controller.mApi.apiUser +"\"," +
                "\"api_password\": \""+runnable.controller.mApi.apiPass +"\"," +
                "\"language\": \""+preferences.currentLanguage +"\"," +
                "\"project_id\": "+JSONObject.quote(runnable.project_id)+"}"
        // The masking search text is rebuilt from the same pieces used in the body, so it matches
        // that exact segment.
        runnable.controller.mUtils.printLog(runnable.controller.TAG,"url",runnable.controller.mApi.projectProgress)
        // the password is masked before the body goes to the log
        runnable.controller.mUtils.printLog(runnable.controller.TAG,"getBody",
                body.replace("\"api_password\": \""+runnable.controller.mApi.apiPass +"\"", "\"api_password\": \"****\""))
        return body.toByteArray(Charsets.UTF_8)
    }

    /**
     * Declares the payload as UTF-8 JSON, matching the encoding used in getBody.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
