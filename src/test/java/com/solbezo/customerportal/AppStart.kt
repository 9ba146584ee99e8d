package com.solbezo.customerportal

import android.app.Activity
import android.widget.TextView
import com.solbezo.customerportal.activity.FirstSettingLanguage
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.SplashScreenActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The app's start, not a test: README's start command runs it alone. It launches the app from its launcher under
 * Robolectric against the API stand-in and prints what each screen shows; the language picked on the first run is
 * the system property `language` (th, en or zh; en by default).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        show(splash)
        standIn.waitFor { preferences.switchLanguage!!.isNotEmpty() }
        println("   language file loaded from ${System.getProperty("api_base_url")}")
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        val picker = standIn.next(splash, FirstSettingLanguage::class.java)
        show(picker)
        val language = System.getProperty("language", "en")
        println("   picking $language")
        picker.findViewById<TextView>(mapOf("th" to R.id.tvTh, "zh" to R.id.tvZh)[language] ?: R.id.tvEn).performClick()

        val main = standIn.next(picker, MainActivity::class.java)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        show(main)
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}: ${texts(activity.window.decorView).joinToString(" | ")}")
    }
}
