/*
 * Queues a POST for the gallery of one project. The controller, projectId and callback stay on
 * this object, where the request and both listeners read them after run() returns.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class ProjectGalleryThread(internal val controller: ApiController, internal val projectId: String, internal val volleyResponse: VolleyResponseCallback) : Runnable {

    override fun run() {
        val request = ProjectGalleryRequest(this, Request.Method.POST, controller.mApi.projectGallery, null,
                ProjectGalleryResponseListener(this),
                ProjectGalleryErrorListener(this))

        // The !! throws NullPointerException when no MainApplication instance exists.
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
