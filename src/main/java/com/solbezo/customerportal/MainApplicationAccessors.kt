package com.solbezo.customerportal

import com.solbezo.customerportal.configuration.AllSharedPreferences
import com.solbezo.customerportal.util.ApiController

// Java-style form of the top-level preferences/apiController (MainApplication.kt) that callers import
fun getPreferences(): AllSharedPreferences = preferences

fun getApiController(): ApiController = apiController
