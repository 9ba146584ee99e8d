/*
 * Carries the old and new passwords and a result callback. run builds a ResetPasswordRequest that
 * posts to the API's reset-password URL, and the paired listeners report success or failure
 * through volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class ResetPasswordThread(
    val controller: ApiController,
    val mOldPassword : String,
    val mRepassWord : String,
    val volleyResponse : VolleyResponseCallback) : Runnable {
    override fun run() {
        val request: JsonObjectRequest = ResetPasswordRequest(
            this,
            Request.Method.POST,
            controller.mApi.getSettingResetPassword(),
            null,
            ResetPasswordResponseListener(this),
            ResetPasswordErrorListener(this)
        )
        // Uses the application-wide queue; MainApplication.instance must already be set.
        MainApplication.instance!!.addToRequestQueue(request)
    }
}
