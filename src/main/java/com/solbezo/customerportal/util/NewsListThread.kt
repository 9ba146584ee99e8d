package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * class function : To get the news list.
 *
 * @param controller - the API controller
 * @param currentPage - page of the list to get
 * @param volleyResponse - To transfer the data
 */
class NewsListThread(
        val controller: ApiController,
        val currentPage: String,
        val volleyResponse: VolleyResponseCallback
): Runnable {

    /**
     * Only adds the request to the shared Volley queue; currentPage is read when the body is
     * built, not here. Throws if getInstance() returns null.
     */
    override fun run() {
        // Create a request
        val request: NewsListRequest =
                NewsListRequest(this, Request.Method.POST, controller.mApi.newsList, null, NewsListResponseListener(this), NewsListErrorListener(this))

        //Make the request
        MainApplication.getInstance()!!.addToRequestQueue(request)
    }
}
