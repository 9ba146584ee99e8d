package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

/**
 * Fetches the language file: the reply is the language JSON itself ({key: {th, en, zh}}), stored whole by the caller.
 */
internal class LoadLanguageFileThread(
    val controller: ApiController,
    val volleyResponse: VolleyResponseCallback) : Runnable {
    override fun run() {
        val request: JsonObjectRequest = LoadLanguageFileRequest(
            this,
            Request.Method.POST,
            controller.mApi.getLanguageFile(),
            null,
            LoadLanguageFileResponseListener(this),
            LoadLanguageFileErrorListener(this)
        )
        MainApplication.instance!!.addToRequestQueue(request)
    }
}
