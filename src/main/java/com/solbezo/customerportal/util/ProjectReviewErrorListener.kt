/*
 * Forwards a failed review submission's VolleyError, unchanged, to the callback on its
 * ProjectReviewThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class ProjectReviewErrorListener(private val thread: ProjectReviewThread) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        thread.volleyResponse.onResponseError(error)
    }
}
