package com.solbezo.customerportal

import android.widget.TextView
import com.solbezo.customerportal.activity.FirstSettingLanguage
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.SplashScreenActivity
import com.solbezo.customerportal.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.ApiStandIn
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun firstRunAsksTheLanguageThenOpensHome() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // switchLanguage turns non-empty once the splash has stored the language file. The main
        // looper's clock then runs two seconds, so posts the splash delayed by up to that long run
        // before its next activity is read.
        standIn.waitFor { preferences.switchLanguage!!.isNotEmpty() }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        val picker = standIn.next(splash, FirstSettingLanguage::class.java)
        // Choosing English means the label below must match the English text.
        picker.findViewById<TextView>(R.id.tvEn).performClick()
        val main = standIn.next(picker, MainActivity::class.java)

        assertEquals("Projects", main.findViewById<TextView>(R.id.tvProject).text.toString())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainContainer) is MainFragment)
        assertTrue(preferences.isFirstSettingLanguagePage)
    }

    @Test
    fun splashWithoutTheApiSaysItCouldNotLoad() {
        ApiStandIn.stop()
        try {
            Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
            standIn.waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Check your internet connection.", ShadowToast.getTextOfLatestToast())
        } finally {
            ApiStandIn.start()
        }
    }
}
