/*
 * Holds the registration form values and the result callback. When run, it builds a
 * RegisterRequest that posts to the API's register URL, with listeners that report back through
 * volleyResponse. The request reads these fields when its body is built.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback

internal class RegisterThread(
    val controller: ApiController,
    val email : String,
    val password : String,
    val firstName : String,
    val lastName : String,
    val firstNameEN : String,
    val lastNameEN : String,
    val phoneNumber : String,
    val ownerCode : String,
    val unitNumber : String,
    val volleyResponse : VolleyResponseCallback) : Runnable {
    override fun run() {
        val request: JsonObjectRequest = RegisterRequest(
            this,
            Request.Method.POST,
            controller.mApi.getRegister(),
            null,
            RegisterResponseListener(this),
            RegisterErrorListener(this)
        )
        // Only enqueues the request on the application's shared queue; the !! throws if
        // MainApplication.instance is not yet set.
        MainApplication.instance!!.addToRequestQueue(request)
    }
}
