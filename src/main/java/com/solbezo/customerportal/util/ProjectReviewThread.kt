/*
 * Queues one POST that submits a review. The review fields stay on this object, and
 * ProjectReviewRequest reads them while building the body.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * The rating is a String and goes into the body as given, and description is escaped only at body
 * time.
 */
internal class ProjectReviewThread(internal val controller: ApiController, internal val projectId: String, internal val projectName: String,
                                   internal val description: String, internal val rating: String,
                                   internal val volleyResponse: VolleyResponseCallback) : Runnable {

    override fun run() {
        val request = ProjectReviewRequest(this, Request.Method.POST, controller.mApi.projectReview, null,
                ProjectReviewResponseListener(this),
                ProjectReviewErrorListener(this))

        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
