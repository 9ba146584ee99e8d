package com.solbezo.customerportal

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.volley.RequestQueue
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.provider.FirebaseInitProvider
import com.solbezo.customerportal.activity.LoginActivity
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ApiStandIn

/**
 * Test support: runs the API stand-in (stubs/api) on a free port, points the app's api_base_url at it and puts its
 * data back to the seed and the app's preferences to empty before each test. waitFor lets the main looper deliver
 * the replies.
 */
class StandInRule : ExternalResource() {

    override fun before() {
        val port = ApiStandIn.start()
        System.setProperty("api_base_url", "http://127.0.0.1:$port/")
        ApiStandIn.reset()
        // The app's top-level preferences are resolved once per sandbox: start each test from empty preferences.
        preferences.preferences!!.edit().clear().commit()
        startHost()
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

    /** Lets the requests the screens have sent (from their worker threads) come back and their replies show. */
    fun settle() {
        val queue = MainApplication.getInstance()!!.getRequestQueue()
        val inFlight = RequestQueue::class.java.getDeclaredField("mCurrentRequests").apply { isAccessible = true }.get(queue) as Set<*>
        val start = System.currentTimeMillis()
        waitFor { System.currentTimeMillis() - start > 300 && synchronized(inFlight) { inFlight.isEmpty() } }
    }

    /** The language file as the splash stores it, and the language the user picked. */
    fun useLanguage(language: String) {
        preferences.switchLanguage = ApiStandIn.obj("language.json").toString()
        preferences.currentLanguage = language
        preferences.isFirstSettingLanguagePage = true
    }

    /** Logs in through the app's own login screen, as a user does; returns when the app holds the login. */
    fun logIn(email: String, password: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etLoginEmail).setText(email)
        login.findViewById<EditText>(R.id.etLoginPassword).setText(password)
        login.findViewById<ConstraintLayout>(R.id.constLayoutLogin).performClick()
        waitFor { preferences.isLogin && preferences.customerEmail.equals(email, true) }
        login.finish()
    }

    /** Opens the activity that the given one started last, as the system would. */
    fun <T : AppCompatActivity> next(from: AppCompatActivity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        if (intent.component?.className != type.name) throw AssertionError("started ${intent.component?.className}")
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    companion object {
        /** What a device has and does at the app's start that Robolectric leaves out: a device id, the manifest's Firebase provider. */
        fun startHost() {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.solbezo.customerportal.firebaseinitprovider")
        }
    }
}

/** The texts a user sees in a view tree: the visible, non-blank TextViews, in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
