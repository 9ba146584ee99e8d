/*
 * Hands a successful gallery JSON response straight to the callback stored on the owning
 * ProjectGalleryThread.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import org.json.JSONObject

internal class ProjectGalleryResponseListener(private val thread: ProjectGalleryThread) : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        thread.volleyResponse.onResponseSuccess(response)
    }
}
