/*
 * Passes Volley errors for the profile-edit request to the volleyResponse callback of the
 * EditProfileThread it was built with.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

class EditProfileThreadErrorListener : Response.ErrorListener {

    private var thread: EditProfileThread? = null

    constructor(
        thread: EditProfileThread,

        ) {
        this.thread = thread
    }

    override fun onErrorResponse(error: VolleyError?) {
        thread!!.volleyResponse!!.onResponseError(error!!)
    }
}
