/*
 * Hands the Volley error of a failed language file fetch to the task's callback; a null error
 * throws at the !!.
 */
package com.solbezo.customerportal.util

import com.android.volley.Response
import com.android.volley.VolleyError

internal class LoadLanguageFileErrorListener(private val runnable: LoadLanguageFileThread) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        runnable.volleyResponse.onResponseError(error!!)
    }
}
