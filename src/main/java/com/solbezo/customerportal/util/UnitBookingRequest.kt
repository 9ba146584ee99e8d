/*
 * Builds the JSON POST body for booking a unit from three sources: the API credentials, the
 * signed-in customer's details read from preferences, and the project and unit details held by a
 * UnitBookingThread. The preferences are read when Volley calls getBody, not when the request is
 * created. Because getBody is overridden, the constructor's jsonRequest is not used as the body.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.preferences

import org.json.JSONObject

internal class UnitBookingRequest(
    private val runnable: UnitBookingThread,
    method: Int,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(
    method, url, jsonRequest,
    listener, errorListener
) {
    override fun getBody(): ByteArray {
        // Every value is sent as a string, and a null preference or field turns into the text
        // "null" through Kotlin's toString rather than being left out. The bedroom-to-floor unit
        // fields first pass through mUtils.checkIsNullOrEmpty, while projectId, projectName,
        // unitTypeId, type and remark are stringified directly. status is always booking.
        val params = JSONObject()
            .put("api_username", runnable.controller.mApi.getApiUser().toString())
            .put("api_password", runnable.controller.mApi.getApiPass().toString())
            .put("userId", preferences.getCustomerId().toString())
            .put("userrefid", preferences.getCustomerRefId().toString())
            .put("firstname", preferences.getCustomerFirstname().toString())
            .put("lastname", preferences.getCustomerLastname().toString())
            .put("mobile", preferences.getCustomerMobile().toString())
            .put("email", preferences.getCustomerEmail().toString())
            .put("projectid", runnable.projectId.toString())
            .put("projectname", runnable.projectName.toString())
            .put("unittypeid", runnable.unitTypeId.toString())
            .put("unittypename", runnable.type.toString())
            .put("bedroom", runnable.controller.mUtils.checkIsNullOrEmpty(runnable.bedRoom).toString())
            .put("bathroom", runnable.controller.mUtils.checkIsNullOrEmpty(runnable.bathRoom).toString())
            .put("unitid", runnable.controller.mUtils.checkIsNullOrEmpty(runnable.unitId).toString())
            .put("unitnumber", runnable.controller.mUtils.checkIsNullOrEmpty(runnable.unitNumber).toString())
            .put("unitprice", runnable.controller.mUtils.checkIsNullOrEmpty(runnable.unitPrice).toString())
            .put("unitarea", runnable.controller.mUtils.checkIsNullOrEmpty(runnable.unitArea).toString())
            .put("towerid", runnable.controller.mUtils.checkIsNullOrEmpty(runnable.towerId).toString())
            .put("towername", runnable.controller.mUtils.checkIsNullOrEmpty(runnable.towerName).toString())
            .put("floor", runnable.controller.mUtils.checkIsNullOrEmpty(runnable.floor).toString())
            .put("remark", runnable.remark.toString())
            .put("status", "booking")
            .toString()
        // Logs the unit-booking URL under the controller's TAG; the body is not logged.
        runnable.controller.mUtils.printLog(
            runnable.controller.TAG,
            "url",
            runnable.controller.mApi.getProjectUnitBooking()
        )

        // Encoded as UTF-8, matching the charset declared in getBodyContentType.
        return params.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
