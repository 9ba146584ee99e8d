/*
 * Queues one POST for a page of the project list. The filter values and the page stay on this
 * object, where ProjectListRequest reads them while the body is built. Results return through
 * volleyResponse.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * Every filter is a String and goes into the body as it stands. currentPage selects the page, and
 * the page size comes from controller.mApi.
 */
internal class ProjectListThread(internal val controller: ApiController, internal val keyword: String, internal val type: String, internal val btsId: String,
                                 internal val mrtId: String, internal val location: String, internal val currentPage: String,
                                 internal val volleyResponse: VolleyResponseCallback) : Runnable {

    override fun run() {
        val request = ProjectListRequest(this, Request.Method.POST, controller.mApi.projectList, null,
                ProjectListResponseListener(this),
                ProjectListErrorListener(this))

        // The !! throws NullPointerException when MainApplication has no instance.
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
