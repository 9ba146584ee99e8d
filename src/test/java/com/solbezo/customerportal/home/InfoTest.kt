/*
 * Exercises the menu tab's rows and two screens started straight from their intents: the privacy
 * policy page, the developer details, the app version, and the settings rows with their login
 * check. openMenu sets English, opens home, switches to the menu tab and waits until the privacy
 * row exists. Each test then taps a row through StandInRule.tap and waits for text from the API.
 * MyInfoActivity and SettingActivity are built with Robolectric.buildActivity, so they start
 * without passing through another screen.
 */
package com.solbezo.customerportal.home

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.dialogMessage
import com.solbezo.customerportal.openMain
import com.solbezo.customerportal.pressInDialog
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.text
import com.solbezo.customerportal.activity.AboutDeveloperActivity
import com.solbezo.customerportal.activity.EditProfileActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.MyInfoActivity
import com.solbezo.customerportal.activity.PrivacyAndTermsActivity
import com.solbezo.customerportal.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoTest {

    @get:Rule
    val standIn = StandInRule()

    /** The menu tab of home. */
    private fun openMenu(): MainActivity {
        standIn.useLanguage("en")
        val main = standIn.openMain()
        main.findViewById<View>(R.id.tvMenu).performClick()
        // The menu fragment's views exist only after the tab switch, so findViewById returns null
        // until its rows are inflated.
        standIn.waitFor { main.findViewById<View>(R.id.constMenuPrivacy) != null }
        return main
    }

    // The privacy policy's text from the API in the page.
    @Test
    fun menuOpensThePrivacyPolicy() {
        val main = openMenu()
        val privacy = standIn.tap(main, R.id.constMenuPrivacy, PrivacyAndTermsActivity::class.java)
        val page = shadowOf(privacy.findViewById<WebView>(R.id.webViewContentDetail))
        // lastLoadDataWithBaseURL stays null until the API reply puts the HTML into the WebView.
        standIn.waitFor { page.lastLoadDataWithBaseURL != null }

        assertEquals("Privacy policy", privacy.text(R.id.tvToolbarLogin))
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("We keep only the personal data we need to serve our customers."))
    }

    // The developer's details.
    @Test
    fun menuOpensTheDeveloper() {
        val main = openMenu()
        val developer = standIn.tap(main, R.id.constMenuAboutDeveloper, AboutDeveloperActivity::class.java)
        val name = developer.findViewById<TextView>(R.id.tvDevelopername)
        // The labels are filled from the API reply; a non-empty name is the signal used before
        // reading all seven texts.
        standIn.waitFor { name.text.isNotEmpty() }

        assertEquals(listOf("About the developer", "Company : Solbezo Property Co., Ltd.",
            "Head office : 99 Sathorn Road, Yan Nawa, Sathorn, Bangkok 10120", "Call center : 021234567", "Fax : 021234568",
            "E-mail : contact@solbezo.example", "Website : https://solbezo.example"),
            listOf(R.id.tvToolbarLogin, R.id.tvDevelopername, R.id.tvAddress, R.id.tvTel, R.id.tvFax, R.id.tvEmail, R.id.tvWebsite)
                .map { developer.text(it) })
    }

    // The version in the menu row, and in MyInfoActivity's version page (started from its intent).
    @Test
    fun appVersionShowsInTheMenuAndTheInfoScreen() {
        val main = openMenu()
        // The menu row shows the version name behind a Version prefix, 1.5.1 here.
        assertEquals("Version 1.5.1", main.text(R.id.tvMenuAppVersion))

        val info = Robolectric.buildActivity(MyInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyInfoActivity::class.java)).setup().get()
        assertEquals("About", info.text(R.id.infoToolbarTitle))
        // Clicking the version row brings up the version page, whose tvAppVersion is absent until
        // then; the toolbar title then reads Version instead of About.
        info.findViewById<View>(R.id.llAppVersion).performClick()
        standIn.waitFor { info.findViewById<View>(R.id.tvAppVersion) != null }
        assertEquals(listOf("Version", "Version", "1.5.1"),
            listOf(R.id.infoToolbarTitle, R.id.tvAppVersionLabel, R.id.tvAppVersion).map { info.text(it) })
    }

    // SettingActivity (started from its intent): its rows; profile asks a logged-out user to log in first.
    @Test
    fun settingsAskALoggedOutUserToLogIn() {
        standIn.useLanguage("en")
        // A local function builds a fresh SettingActivity on each call, so the second one sees the
        // login made after the first.
        fun settings() = Robolectric.buildActivity(SettingActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SettingActivity::class.java)).setup().get()

        val loggedOut = settings()
        assertEquals(listOf("Settings", "Language", "My profile", "Change password", "Verify as owner", "Tenant"),
            listOf(R.id.settingToolbarTitle, R.id.tvSettingLanguage, R.id.tvSettingProfile, R.id.tvSettingPassword, R.id.tvSettingVerify,
                R.id.tvSettingRental).map { loggedOut.text(it) })
        loggedOut.findViewById<View>(R.id.constSettingProfile).performClick()
        // dialogMessage is null until the dialog is up, so it is polled before the text is
        // compared.
        standIn.waitFor { dialogMessage() != null }
        assertEquals("Please log in first.", dialogMessage())
        // Pressing OK is what starts LoginActivity; the intent is checked only after that press.
        pressInDialog(R.id.btnOk)
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)

        standIn.logIn("napat.owner@example.com", "napat1234")
        val loggedIn = settings()
        loggedIn.findViewById<View>(R.id.constSettingProfile).performClick()
        // Once logged in, the same row skips the dialog and starts EditProfileActivity straight
        // away.
        assertEquals(EditProfileActivity::class.java.name, shadowOf(loggedIn).nextStartedActivity.component!!.className)
    }
}
