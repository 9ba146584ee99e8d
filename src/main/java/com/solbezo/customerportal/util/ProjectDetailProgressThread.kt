/*
 * Holds the controller, project id and callback for one project progress call. run builds a POST
 * request whose body class and both listeners read back from this object, then adds it to the
 * application's request queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class ProjectDetailProgressThread(val controller : ApiController , val project_id:String, val volleyResponse : VolleyResponseCallback) : Runnable {

    override fun run() {
        val jsonRequest = ProjectDetailProgressRequest(this,
                Request.Method.POST,
                controller.mApi.projectProgress,
                null,
                ProjectDetailProgressSuccessListener(this),
                ProjectDetailProgressErrorListener(this))
        // The non-null assertion throws if the application instance is missing, and then no
        // request is queued.
        MainApplication.getInstance()!!.addToRequestQueue(jsonRequest)
    }
}
