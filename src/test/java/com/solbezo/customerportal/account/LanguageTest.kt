package com.solbezo.customerportal.account

import android.content.Intent
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.activity.ChooseLanguageActivity
import com.solbezo.customerportal.activity.FirstSettingLanguage
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.ApiStandIn
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LanguageTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun switchedLanguageLabelsTheNextScreens() {
        standIn.useLanguage("en")
        val choose = standIn.fromMenu(R.id.constMenuLanguage, ChooseLanguageActivity::class.java)
        // Tapping a radio button saves the language and starts a new home, whose project and menu
        // tabs are then labelled in Thai.
        val main = standIn.tap(choose, R.id.rdTh, MainActivity::class.java)
        assertEquals("th", preferences.currentLanguage)
        assertEquals("โครงการ", main.findViewById<TextView>(R.id.tvProject).text.toString())
        assertEquals("เมนู", main.findViewById<TextView>(R.id.tvMenu).text.toString())

        // Opened again, the screen marks the language in use, Chinese too.
        standIn.tap(standIn.fromMenu(R.id.constMenuLanguage, ChooseLanguageActivity::class.java), R.id.rdZh, MainActivity::class.java)
        val again = standIn.fromMenu(R.id.constMenuLanguage, ChooseLanguageActivity::class.java)
        // Opened again after choosing Chinese, the screen checks the radio button of the language
        // stored in the preferences.
        assertEquals(R.id.rdZh, again.findViewById<RadioGroup>(R.id.rdGroupLanguage).checkedRadioButtonId)
    }

    @Test
    fun anotherVersionAsksToUpdateOrSkip() {
        // Changing this version entry before launch makes the splash find a version that does not
        // match, so it shows the update prompt instead of moving on.
        ApiStandIn.obj("language.json").getJSONObject("about_label_versionandroid").put("en", "1.6.0")

        val skipped = standIn.launch()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(prompt.window!!.decorView).contains("A new version of the app is available."))
        // The negative button skips the update: once the looper has run, the splash carries on to
        // the first-run language screen.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        standIn.next(skipped, FirstSettingLanguage::class.java)

        // On the second launch the positive button is pressed, which starts a VIEW intent for the
        // app's market page and finishes the splash.
        val updated = standIn.launch()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val browser = shadowOf(updated).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("market://details?id=com.solbezo.customerportal", browser.dataString)
        assertTrue(updated.isFinishing)
    }
}
