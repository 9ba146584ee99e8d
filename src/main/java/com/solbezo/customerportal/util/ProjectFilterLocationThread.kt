/*
 * Holds the controller, type_value and callback for one location filter call. run builds a POST
 * request whose body class and both listeners read back from this object, then queues it on the
 * application's request queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class ProjectFilterLocationThread(val controller : ApiController , val type_value : String , val volleyResponse : VolleyResponseCallback) : Runnable {

    override fun run() {
        val jsonRequest = ProjectFilterLocationRequest(this,
                Request.Method.POST,
                controller.mApi.projectFilterLocation,
                null,
                ProjectFilterLocationSuccessListener(this),
                ProjectFilterLocationErrorListener(this))
        // The non-null assertion throws if the application instance is missing, and then no
        // request is queued.
        MainApplication.getInstance()!!.addToRequestQueue(jsonRequest)
    }
}
