/*
 * Forwards any Volley error from the project filter type request, unchanged, to the callback held
 * by its ProjectFilterTypeThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class ProjectFilterTypeErrorListener(private val thread: ProjectFilterTypeThread) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        thread.volleyResponse.onResponseError(error)
    }
}
