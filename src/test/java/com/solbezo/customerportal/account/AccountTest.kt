package com.solbezo.customerportal.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.activity.EditProfileActivity
import com.solbezo.customerportal.activity.ForgotPasswordActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.RegisterActivity
import com.solbezo.customerportal.activity.ResetPasswordActivity
import com.solbezo.customerportal.activity.VerifyActivity
import com.solbezo.customerportal.activity.VerifyResidentActivity
import com.solbezo.customerportal.configuration.MyFirebaseMessagingService
import com.solbezo.customerportal.preferences
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ApiStandIn
import standin.objects

/** Account jobs from the home the app opens, through the app's screens, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * JUnit needs the annotation on the getter of a Kotlin property, and it creates a fresh test
     * instance for each test, so every test gets its own rule.
     */
    @get:Rule
    val standIn = StandInRule()

    /**
     * Runs before every test, so a test that calls useLanguage first, as the Chinese ones do,
     * replaces this English setting; the expected dialog texts depend on which one ends up in
     * force.
     */
    @Before
    fun english() = standIn.useLanguage("en")

    /** The stand-in's push registration of this device (the rule's ANDROID_ID). */
    private fun device(): JSONObject? = ApiStandIn.array("devices.json").objects().firstOrNull { it.optString("udid") == "9774d56d682e549c" }

    /**
     * Goes through the splash to the home and then to the login screen, so the whole start path is
     * exercised rather than a login screen built directly.
     */
    @Test
    fun logInFromHome() {
        // Chinese, so the login dialog and the home's greeting are both checked in that language.
        standIn.useLanguage("zh")
        val home = standIn.next(standIn.launch(), MainActivity::class.java)
        val login = standIn.tap(home, R.id.tvLogin, LoginActivity::class.java)
        login.type(R.id.etLoginEmail, "napat.owner@example.com")
        login.type(R.id.etLoginPassword, "napat1234")
        login.tap(R.id.constLayoutLogin)
        standIn.dialog(login, "登录成功。")

        val main = standIn.next(login, MainActivity::class.java)
        // A successful login fills the preferences with the customer's ids and English full name;
        // the home then hides its login label and greets the customer by that name.
        assertTrue(preferences.isLogin)
        assertEquals("102", preferences.customerId)
        assertEquals("20011", preferences.customerRefId)
        assertEquals("Napat Srisuk", preferences.customerFullnameEN)
        assertEquals(View.GONE, main.findViewById<TextView>(R.id.tvLogin).visibility)
        assertEquals("您好 Napat Srisuk", main.findViewById<TextView>(R.id.tvCustomerName).text.toString())
        standIn.waitFor { device()?.optString("customer_id") == "102" }
    }

    @Test
    fun registerThenVerifyAndLogIn() {
        standIn.useLanguage("zh")
        // Built directly rather than through the splash, so the test starts on the login screen
        // itself.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val register = standIn.tap(login, R.id.tvRegister, RegisterActivity::class.java)
        register.type(R.id.etRegisterEmail, "kanya.new@example.com")
        register.type(R.id.etRegisterPassword, "kanya1234")
        register.type(R.id.etRegisterRePassword, "kanya1234")
        register.type(R.id.etRegisterFirstname, "Kanya")
        register.type(R.id.etRegisterLastname, "Boonmee")
        register.type(R.id.etRegisterMobile, "0891112222")
        register.tap(R.id.constLayoutRegister)
        // Only after the success dialog is confirmed does the test look for the next started
        // screen, VerifyActivity.
        standIn.dialog(register, "注册成功。")

        standIn.next(register, VerifyActivity::class.java)
        assertEquals(listOf("Kanya", "Boonmee"), listOf("firstnameEN", "lastnameEN").map { storedUser("kanya.new@example.com").getString(it) })
        // A new registration gets id 104 and is logged in straight away, without a separate login
        // step.
        assertEquals("104", preferences.customerId)
        assertTrue(preferences.isLogin)

        // Clearing the preferences logs the app out, so the login that follows proves that the
        // stored password works.
        preferences.clearPreferences()
        standIn.logIn("kanya.new@example.com", "kanya1234")
        assertEquals("Kanya Boonmee", preferences.customerFullnameEN)
    }

    /**
     * Both rounds start from the same login screen: each tap opens a fresh ForgotPasswordActivity,
     * which finishes after its dialog is confirmed, whether the e-mail is unknown or known.
     */
    @Test
    fun forgotPasswordKnowsTheEmails() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        for ((email, note) in listOf("nobody@example.com" to "This e-mail is not registered.",
                "mali.resident@example.com" to "A new password has been sent to your e-mail.")) {
            val forgot = standIn.tap(login, R.id.tvForgotPassword, ForgotPasswordActivity::class.java)
            forgot.type(R.id.etLoginEmail, email)
            forgot.tap(R.id.tvSendPassword)
            standIn.dialog(forgot, note)
            assertTrue(forgot.isFinishing)
        }
    }

    @Test
    fun verifyAsOwner() {
        standIn.logIn("somchai.customer@example.com", "somchai1234")
        val verify = standIn.fromMenu(R.id.constMenuOwnerVerify, VerifyActivity::class.java)
        // Opened from the menu, the verify screen hides its skip link.
        assertEquals(View.GONE, verify.findViewById<View>(R.id.tvSkip).visibility)
        verify.type(R.id.etVerifyCitizenId, "1101700234561")
        verify.tap(R.id.constLayoutTvOk)
        standIn.dialog(verify, "You are verified.")
        // A successful check marks the stored user as verified and puts a reference code into the
        // preferences.
        assertTrue(storedUser("somchai.customer@example.com").getBoolean("verified"))
        assertEquals("M20010", preferences.customerRefCode)
        assertTrue(verify.isFinishing)
    }

    @Test
    fun verifyAsResident() {
        standIn.logIn("somchai.customer@example.com", "somchai1234")
        val resident = standIn.fromMenu(R.id.constMenuOwnerResident, VerifyResidentActivity::class.java)
        // The first field takes an owner's reference code and the second takes a unit number;
        // after the check the stored user points at owner 20011 and the unit is kept in the
        // preferences.
        resident.type(R.id.etVerifyCustomerId, "M20011")
        resident.type(R.id.etVerifyCitizenId, "A-1205")
        resident.tap(R.id.constLayoutTvOk)
        standIn.dialog(resident, "You are verified as a resident.")
        assertEquals("20011", storedUser("somchai.customer@example.com").getString("ownerid"))
        assertEquals("A-1205", preferences.residentOwnerUnitNumber)
    }

    @Test
    fun changePasswordThenLogInWithIt() {
        standIn.logIn("napat.owner@example.com", "napat1234")
        // Changes the password through the menu's reset screen, then logs in again with the new
        // password to prove that it was stored.
        val reset = standIn.fromMenu(R.id.constMenuResetPassword, ResetPasswordActivity::class.java)
        reset.type(R.id.etOldPassword, "napat1234")
        reset.type(R.id.etRePassword, "napat5678")
        reset.type(R.id.etRePassword2, "napat5678")
        reset.tap(R.id.constLayoutConfirm)
        standIn.dialog(reset, "Saved.")
        assertTrue(reset.isFinishing)

        preferences.clearPreferences()
        standIn.logIn("napat.owner@example.com", "napat5678")
        assertEquals("102", preferences.customerId)
    }

    @Test
    fun editProfileIsKeptAndStored() {
        standIn.useLanguage("zh")
        standIn.logIn("napat.owner@example.com", "napat1234")
        val profile = standIn.fromMenu(R.id.constMenuProfile, EditProfileActivity::class.java)
        assertEquals("Napat", profile.findViewById<EditText>(R.id.etProfileFirstname).text.toString())
        profile.type(R.id.etProfileFirstname, "Napasorn")
        profile.type(R.id.etProfileMobile, "0899990000")
        profile.tap(R.id.constLayoutConfirm)
        standIn.dialog(profile, "保存成功。")

        val stored = storedUser("napat.owner@example.com")
        assertEquals("Napasorn", stored.getString("firstnameEN"))
        assertEquals("0899990000", stored.getString("mobile"))
        assertEquals("ณภัทร", stored.getString("firstname"))
        assertEquals("Napasorn Srisuk", preferences.customerFullnameEN)
        assertEquals("ณภัทร", preferences.customerFirstname)
        assertEquals("0899990000", preferences.customerMobile)
    }

    @Test
    fun logOutFromTheMenu() {
        // Launching first means the splash has run before the login and the Menu tab are opened.
        standIn.launch()
        standIn.logIn("napat.owner@example.com", "napat1234")
        val menu = standIn.menu()
        menu.tap(R.id.tvToolbarLogout)
        // The logout dialog's message is the plain text "Log out", and its OK sends the app back
        // to a new home.
        standIn.dialog(menu, "Log out")

        val home = standIn.next(menu, MainActivity::class.java)
        // Logging out clears the login flag and the customer id but keeps the chosen language, and
        // the home shows its login label again.
        assertFalse(preferences.isLogin)
        assertEquals("", preferences.customerId)
        assertEquals("en", preferences.currentLanguage)
        assertEquals(View.VISIBLE, home.findViewById<TextView>(R.id.tvLogin).visibility)
        // The device stays registered: the next log-in ties it to the new customer.
        standIn.logIn("mali.resident@example.com", "mali1234")
        // The same device record now carries customer 103 in place of the earlier one.
        standIn.waitFor { device()?.optString("customer_id") == "103" }
    }

    @Test
    fun newPushTokenIsRegisteredForTheCustomer() {
        standIn.logIn("mali.resident@example.com", "mali1234")
        // The service is set up and handed a token directly; the test then polls until the device
        // record holds that token next to the logged-in customer's id.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("fcm-token-1")
        standIn.waitFor { device()?.optString("firebase_token") == "fcm-token-1" }
        assertEquals("103", device()!!.getString("customer_id"))
    }
}
