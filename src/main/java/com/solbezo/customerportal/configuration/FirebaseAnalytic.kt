/*
 * Sends screen views and user properties to Firebase Analytics, getting the analytics instance
 * from Contextor's stored Context on every call, so both throw NullPointerException if
 * Contextor.init has not run.
 */
package com.solbezo.customerportal.configuration

import android.app.Activity

import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalytic {

    fun sendScreenView(activity: Activity, screenName: String, className: String) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(Contextor.instance.context!!)

        mFirebaseAnalytics.setCurrentScreen(activity, screenName, className)
    }

    fun sendUserProperty(propertyKey: String, propertyValue: String) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(Contextor.instance.context!!)

        mFirebaseAnalytics.setUserProperty(propertyKey, propertyValue)
    }
}
