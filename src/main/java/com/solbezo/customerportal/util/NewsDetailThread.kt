package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * class function : To get the news detail information.
 *
 * @param controller - the API controller
 * @param newsId - id of the news to get
 * @param volleyResponse - To transfer the data
 */
class NewsDetailThread(
        val controller: ApiController,
        val newsId: String,
        val volleyResponse: VolleyResponseCallback
): Runnable {

    /**
     * Adds a POST to mApi.newsDetail to the shared Volley queue and returns at once; newsId is
     * read later, when the body is built. Throws if getInstance() returns null.
     */
    override fun run() {
        // Create a request
        val request: NewsDetailRequest =
                NewsDetailRequest(this, Request.Method.POST, controller.mApi.newsDetail, null, NewsDetailResponseListener(this), NewsDetailErrorListener(this))

        //Make the request
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
