/*
 * Forwards every Volley failure of the project progress request, unchanged, to the callback held
 * by the owning ProjectDetailProgressThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

class ProjectDetailProgressErrorListener(val runnable: ProjectDetailProgressThread) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        runnable.volleyResponse.onResponseError(error)
    }
}
