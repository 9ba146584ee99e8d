/*
 * Builds the body of the floor filter POST from text instead of a JSONObject. getBody combines the
 * task's credentials, the current language, the project id and the tower id into one JSON string.
 * It logs the projectUnitFilterFloor address and a masked copy of the body, then returns UTF-8
 * bytes.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class UnitFilterFloorRequest (
    private val task: UnitFilterFloorThread, method: Int, url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    override fun getBody(): ByteArray? {
        // The fields appear in a fixed order, all as strings. Project 3 and tower 5 give
        // "project_id": "3","tower_id": "5" at the end.
        val json = "{\"api_username\": \"" + task.controller.mApi.apiUser +
                "\",\"api_password\": \"" + task.controller.mApi.apiPass +
                "\",\"language\": \"" + preferences.getCurrentLanguage() +
                "\",\"project_id\": \"" + task.projectId +
                "\",\"tower_id\": \"" + task.towerId + "\"}"

        task.controller.mUtils.printLog(task.controller.TAG, "url", task.controller.mApi.projectUnitFilterFloor)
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
