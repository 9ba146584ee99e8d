package com.solbezo.customerportal

import android.os.Looper
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import standin.ApiStandIn

/**
 * Test support: runs the API stand-in (stubs/api) on a free port, points the app's api_base_url at it and puts its
 * data back to the seed and the app's preferences to empty before each test. waitFor lets the main looper deliver the replies.
 */
class StandInRule : ExternalResource() {

    override fun before() {
        val port = ApiStandIn.start()
        System.setProperty("api_base_url", "http://127.0.0.1:$port/")
        ApiStandIn.reset()
        // The app's top-level preferences are resolved once per sandbox: start each test from empty preferences.
        preferences.preferences!!.edit().clear().commit()
    }

    /** Runs the main looper until the condition holds; fails the test after timeoutMs. */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("not done within $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}
