/*
 * Holds the controller and callback for one MRT filter call. run builds a POST request whose body
 * class and listeners read back from this object, and adds it to the application's request queue.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

class ProjectFilterMrtThread(val controller : ApiController , val volleyResponse : VolleyResponseCallback) : Runnable {

    override fun run() {
        val jsonRequest = ProjectFilterMrtRequest(this,
                Request.Method.POST,
                controller.mApi.projectFilerMrt,
                null,
                ProjectFilterMrtSuccessListener(this),
                ProjectFilterMrtErrorListener(this))
        // The non-null assertion throws if the application instance is missing, and then nothing
        // is queued.
        MainApplication.getInstance()!!.addToRequestQueue(jsonRequest)
    }
}
