/*
 * Supplies the POST body for the request queued by MyUnitRepaireCreateThread. Volley calls getBody
 * to build it from the thread's fields, the stored customer name and the API credentials. The null
 * jsonRequest given to the parent carries nothing because getBody is overridden.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences

import org.json.JSONObject

class MyUnitRepaireCreateRequest(
    private val thread: MyUnitRepaireCreateThread,
    method: Int, url: String, jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    override fun getBody(): ByteArray {
        // The title, comment, ids, file name and Base64 data pass through JSONObject.quote, which
        // adds the quotes and escapes them. The credentials sit between literal quotes as they
        // are. The thread's vars are read at the moment Volley asks for the body.
        val obj = "{" +
                "\"api_username\": " + "\"" + thread.controller!!.mApi.apiUser + "\"" + "," +
                "\"api_password\": " + "\"" + thread.controller!!.mApi.apiPass + "\"" + "," +
                "\"topic\": " + JSONObject.quote(thread.title) + "," +
                "\"detail\": " + JSONObject.quote(thread.comment) + "," +
                "\"projectid\": " + JSONObject.quote(thread!!.mProjectIdREM.toString()) + "," +
                "\"unitnumber\": " + JSONObject.quote(thread!!.mUnitNumber.toString()) + "," +
                "\"contactname\": " + JSONObject.quote(preferences.customerFullname.toString()) + "," +
                "\"filename\": " + JSONObject.quote(thread!!.mFilename.toString()) + "," +
                "\"fileattach\": " + JSONObject.quote(thread!!.strImageBase64.toString()) +
                "}"
        thread.controller!!.mUtils.printLog(thread.controller!!.TAG, "url", thread.controller!!.mApi.myUnitRepairCreate)
        // The mask only works while this pattern matches the text above exactly. With apiPass
        // "abc" the log shows "api_password": "***". Changing the spacing above without changing
        // this pattern would log the real value.
        thread.controller!!.mUtils.printLog(thread.controller!!.TAG, "getBody",
            obj.replace("\"api_password\": \"" + thread.controller.mApi.apiPass + "\"", "\"api_password\": \"***\""))
        // Kotlin's toByteArray defaults to UTF-8, which matches the charset declared in
        // getBodyContentType.
        return obj.toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
