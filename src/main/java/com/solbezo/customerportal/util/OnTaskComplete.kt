/*
 * Declares a callback that receives a single String result on completion.
 */
package com.solbezo.customerportal.util

interface OnTaskComplete {
    fun onTaskCompleted(result: String)
}
