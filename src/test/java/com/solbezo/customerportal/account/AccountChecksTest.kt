package com.solbezo.customerportal.account

import android.widget.EditText
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.activity.EditProfileActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.RegisterActivity
import com.solbezo.customerportal.activity.ResetPasswordActivity
import com.solbezo.customerportal.activity.VerifyActivity
import com.solbezo.customerportal.activity.VerifyResidentActivity
import com.solbezo.customerportal.preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ApiStandIn

/** The input checks and refusals the account jobs rest on, each with the text the user sees. */
@RunWith(RobolectricTestRunner::class)
class AccountChecksTest {

    @get:Rule
    val standIn = StandInRule()

    @Before
    fun english() = standIn.useLanguage("en")

    @Test
    fun loginRefusesBadEmailEmptyOrWrongPassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        for ((email, password, message) in listOf(
            Triple("napat.owner", "napat1234", "Please enter a valid e-mail."),
            Triple("napat.owner@example.com", " ", "Please check your password."),
            Triple("napat.owner@example.com", "napat12345", "Wrong e-mail or password."))) {
            login.type(R.id.etLoginEmail, email)
            login.type(R.id.etLoginPassword, password)
            login.tap(R.id.constLayoutLogin)
            standIn.dialog(login, message)
        }
        // None of the three attempts may leave the app logged in.
        assertFalse(preferences.isLogin)
    }

    @Test
    fun registerChecksEachFieldAndRefusesAKnownEmail() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val fields = listOf(R.id.etRegisterEmail, R.id.etRegisterPassword, R.id.etRegisterRePassword,
            R.id.etRegisterFirstname, R.id.etRegisterLastname, R.id.etRegisterMobile)
        val good = listOf("kanya.new@example.com", "kanya1234", "kanya1234", "Kanya", "Boonmee", "0891112222")
        // Each map sets only the field indexes it lists, and the rest come from good. Each row
        // therefore carries one fault, except the first, which blanks all six. For example, {2 to
        // "KANYA1234"} differs from the password only in case and must still be refused.
        for ((changes, message) in listOf(
            mapOf(0 to "", 1 to "", 2 to "", 3 to "", 4 to "", 5 to "") to "Please fill in the form.",
            mapOf(0 to "kanya.new@") to "Please enter a valid e-mail.",
            mapOf(1 to "") to "Please check your password.",
            mapOf(2 to "kanya12345") to "Please check your password.",
            mapOf(2 to "KANYA1234") to "Please check your password.",
            mapOf(3 to " ") to "Please enter your first name.",
            mapOf(4 to "") to "Please enter your last name.",
            mapOf(5 to "08-9111-2222") to "Please enter a valid mobile number.",
            mapOf(1 to "abc", 2 to "abc") to "Please check your password.",
            mapOf(0 to "mali.resident@example.com") to "This e-mail is already registered.")) {
            fields.forEachIndexed { i, field -> register.type(field, changes[i] ?: good[i]) }
            register.tap(R.id.constLayoutRegister)
            standIn.dialog(register, message)
        }
        // Every refusal, including the known e-mail, must leave the seeded user list at the three
        // entries the test expects.
        assertEquals(3, ApiStandIn.array("users.json").length())
    }

    @Test
    fun verificationRefusals() {
        // Logs in as a customer whose stored ownerid is checked to stay empty below.
        standIn.logIn("somchai.customer@example.com", "somchai1234")
        val verify = standIn.fromMenu(R.id.constMenuOwnerVerify, VerifyActivity::class.java)
        verify.type(R.id.etVerifyCitizenId, "3100500123457")
        verify.tap(R.id.constLayoutTvOk)
        standIn.dialog(verify, "No match found. Please check your details.")

        val resident = standIn.fromMenu(R.id.constMenuOwnerResident, VerifyResidentActivity::class.java)
        // On the resident screen the unit goes into etVerifyCitizenId. The cases are a blank unit,
        // a unit not yet transferred, and a unit that does not match the owner code.
        for ((unit, message) in listOf(" " to "Please fill in the form.",
                "A-1507" to "This unit has not been transferred yet.",
                "B-0803" to "No match found. Please check your details.")) {
            resident.type(R.id.etVerifyCustomerId, "M20011")
            resident.type(R.id.etVerifyCitizenId, unit)
            resident.tap(R.id.constLayoutTvOk)
            standIn.dialog(resident, message)
        }
        // No refusal may record an owner id on the stored user.
        assertEquals("", storedUser("somchai.customer@example.com").getString("ownerid"))
    }

    @Test
    fun settingsFormsRefuseBadInput() {
        standIn.logIn("napat.owner@example.com", "napat1234")
        val reset = standIn.fromMenu(R.id.constMenuResetPassword, ResetPasswordActivity::class.java)
        // Each row is old password, new, repeat, expected message. The rows cover an empty new
        // password, a mismatched repeat, a repeat that differs only in case, a new password too
        // short (this one expects the field hint as its message), and a wrong old password.
        for ((old, new, again, message) in listOf(
            listOf("napat1234", "", "", "Could not save."),
            listOf("napat1234", "napat5678", "napat5679", "Could not save."),
            listOf("napat1234", "napat5678", "NAPAT5678", "Could not save."),
            listOf("napat1234", "abc", "abc", "Password (at least 4 characters)"),
            listOf("wrong1234", "napat5678", "napat5678", "Could not save."))) {
            reset.type(R.id.etOldPassword, old)
            reset.type(R.id.etRePassword, new)
            reset.type(R.id.etRePassword2, again)
            reset.tap(R.id.constLayoutConfirm)
            standIn.dialog(reset, message)
        }
        // After the last attempt the old-password field is expected to be empty.
        assertEquals("", reset.findViewById<EditText>(R.id.etOldPassword).text.toString())
        // The stored password must still be the original one after all five refusals.
        assertEquals("napat1234", storedUser("napat.owner@example.com").getString("password"))

        val profile = standIn.fromMenu(R.id.constMenuProfile, EditProfileActivity::class.java)
        // Blanks e-mail, first name and last name together, so the form counts as unfilled.
        for (field in listOf(R.id.etProfileEmail, R.id.etProfileFirstname, R.id.etProfileLastname)) profile.type(field, "")
        profile.tap(R.id.constLayoutConfirm)
        standIn.dialog(profile, "Please fill in the form.")
    }
}
