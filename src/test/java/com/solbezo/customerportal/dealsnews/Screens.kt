package com.solbezo.customerportal.dealsnews

import com.solbezo.customerportal.StandInRule

/** Runs the action, then the main looper until the requests it sent have all been answered. */
internal fun <T> StandInRule.answered(action: () -> T): T = action().also { settle() }
