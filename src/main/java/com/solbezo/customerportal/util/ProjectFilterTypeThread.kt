/*
 * Builds a POST request for the filter type endpoint and queues it on the application's shared
 * request queue. The success and error listeners both hold this object and report back through its
 * volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class ProjectFilterTypeThread(internal val controller: ApiController, internal val volleyResponse: VolleyResponseCallback) : Runnable {

    override fun run() {
        val request = ProjectFilterTypeRequest(this, Request.Method.POST, controller.mApi.projectFilterType, null,
                ProjectFilterTypeSuccessListener(this),
                ProjectFilterTypeErrorListener(this))

        // The !! throws NullPointerException when MainApplication has no instance yet.
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
