/*
 * Builds the body of the paged unit list POST from text instead of a JSONObject. getBody combines
 * the credentials, the language and the task's filter and page values into one JSON string. It
 * logs the projectUnitList address and a masked copy of the body, then returns UTF-8 bytes.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class UnitListRequest (
    private val task: UnitListThread, method: Int, url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    override fun getBody(): ByteArray? {
        // The page size comes from mApi.recordPerpage, not from the task, so every list call
        // shares it. For currentPage "2", the body carries "currentpage": "2", and the filter
        // values are sent as strings exactly as given.
        val json = "{\"api_username\": \"" + task.controller.mApi.apiUser +
                "\",\"api_password\": \"" + task.controller.mApi.apiPass +
                "\",\"language\": \"" + preferences.getCurrentLanguage() +
                "\",\"project_id\": \"" + task.projectId +
                "\",\"model_id\": \"" + task.modelId +
                "\",\"tower_id\": \"" + task.towerId +
                "\",\"floor_id\": \"" + task.floorId +
                "\",\"price\": \"" + task.price +
                "\",\"currentpage\": \"" + task.currentPage +
                "\",\"recordperpage\": \"" + task.controller.mApi.recordPerpage +
                "\"}"

        task.controller.mUtils.printLog(task.controller.TAG, "url", task.controller.mApi.projectUnitList)
        // the password is masked before the body goes to the log
        task.controller.mUtils.printLog(task.controller.TAG, "getBody",
                json.replace("\"api_password\": \"" + task.controller.mApi.apiPass + "\"", "\"api_password\": \"***\""))
        return json.toByteArray(Charsets.UTF_8)
    }

    /**
     * Matches the UTF-8 JSON encoding produced by getBody.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
