/*
 * Passes any Volley failure of the news detail request, unchanged, to the callback held by its
 * NewsDetailThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

class NewsDetailErrorListener(
        private val thread: NewsDetailThread
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // Return the data
        thread.volleyResponse.onResponseError(error)
    }
}
