/*
 * Follows a project's floor plans to one model's detail and on to booking a unit, checking the
 * texts shown, the intents started and the booking kept. modelDetail() opens project 1's menu from
 * the projects tab, checks both model rows and taps the first. It waits until the detail's name is
 * filled, since the detail loads asynchronously. Booking needs a logged-in customer, and a guest
 * gets the login prompt. The unit screen and the fact sheet are also built straight from intents
 * carrying a single id.
 */
package com.solbezo.customerportal.project

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.dialogMessage
import com.solbezo.customerportal.newDialogsOnly
import com.solbezo.customerportal.pressInDialog
import com.solbezo.customerportal.row
import com.solbezo.customerportal.rows
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.ProjectDetailFactSheetActivity
import com.solbezo.customerportal.activity.ProjectDetailModelActivity
import com.solbezo.customerportal.activity.ProjectDetailModelDetailActivity
import com.solbezo.customerportal.activity.UnitDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ApiStandIn
import standin.objects

@RunWith(RobolectricTestRunner::class)
class ModelBookingTest {

    @get:Rule
    val standIn = StandInRule()

    /** Project 1's plans, opened from its menu, and the first model's detail opened from them. */
    private fun modelDetail(): ProjectDetailModelDetailActivity {
        // Index 0 of the projects tab is project 1. tap clicks the plans entry and returns the
        // activity it starts.
        val plans = standIn.tap(standIn.projectMenu(standIn.projectsTab(), 0), R.id.llMenuPlans, ProjectDetailModelActivity::class.java)
        val models = plans.findViewById<RecyclerView>(R.id.recyclerView)
        // Each row is flattened to its texts. containsAll ignores order and any extra labels.
        val rows = standIn.rows(models, 2).map { texts(it) }
        assertTrue(rows.toString(), rows[0].containsAll(listOf("1 Bedroom A", "34.5 sq.m", "3,950,000 Baht")))
        assertTrue(rows.toString(), rows[1].containsAll(listOf("2 Bedroom B", "62 sq.m", "7,200,000 Baht")))
        standIn.row(models, 0).findViewById<View>(R.id.constLayoutItem).performClick()
        val detail = standIn.next(plans, ProjectDetailModelDetailActivity::class.java)
        standIn.waitFor { detail.findViewById<TextView>(R.id.tvModelDetailName).text.isNotEmpty() }
        return detail
    }

    private fun logIn() {
        // English is set first so the asserted strings match the screen.
        standIn.useLanguage("en")
        standIn.logIn("somchai.customer@example.com", "somchai1234")
    }

    @Test
    fun plansShowTheModelsAndConfirmOpensTheUnitToBook() {
        logIn()
        val detail = modelDetail()
        val shown = texts(detail.findViewById(R.id.mainContainer))
        assertTrue(shown.toString(), shown.containsAll(listOf("Solbezo Riverside", "Charoen Krung", "1 Bedroom A", "Area : 34.5 sq.m",
            "Bedrooms : 1", "Bathrooms : 1", "Price from : 3,950,000 Baht")))
        assertEquals("Plans : 1 Bedroom A", detail.findViewById<TextView>(R.id.tvToolbarLogin).text.toString())
        // The detail's gallery must show two pictures.
        standIn.rows(detail.findViewById(R.id.rvModelDetailGallery), 2)
        assertEquals("https://www.youtube.com/embed/sbzRiverside1BedA", shadowOf(detail.findViewById<WebView>(R.id.webView1)).lastLoadedUrl)

        detail.findViewById<View>(R.id.constLayoutConfirm).performClick()
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(UnitDetailActivity::class.java.name, started.component!!.className)
        // The intent carries the price as the raw 3950000 and the area as 34.5, not the shown
        // formatted strings.
        assertEquals(listOf("101", "Solbezo Riverside", "condo", "1 Bedroom A", "3950000", "34.5"),
            listOf("unitId", "project_name", "project_type", "unit_number", "hotdealPrice", "area").map { started.getStringExtra(it) })
    }

    @Test
    fun bookingIsSentKeptForTheCustomerAndConfirmed() {
        logIn()
        val detail = modelDetail()
        val unit = standIn.tap(detail, R.id.constLayoutConfirm, UnitDetailActivity::class.java)
        // The customer fields fill in after the unit loads. Waiting on the first name keeps the
        // text check from running early.
        standIn.waitFor { unit.findViewById<TextView>(R.id.tvDetailFirstname).text.isNotEmpty() }
        val shown = texts(unit.findViewById(R.id.mainContainer))
        assertTrue(shown.toString(), shown.containsAll(listOf("Unit details", "Unit type : 1 Bedroom A", "Area : 34.5 sq.m",
            "Price from : 3,950,000 Baht", "Buildings : Tower A", "Floor : 8", "First name : Somchai", "E-mail : somchai.customer@example.com")))

        unit.findViewById<EditText>(R.id.etPersonalExtra).setText("Please call after 5 pm.")
        newDialogsOnly()
        unit.findViewById<View>(R.id.constLayoutConfirm).performClick()
        standIn.waitFor { dialogMessage() != null }
        assertEquals("Your booking is received. Our staff will contact you.", dialogMessage())
        val kept = ApiStandIn.obj("units.json").getJSONArray("bookings").objects().single()
        // Twelve fields are compared pairwise. userId and unitid are both 101 in this data, and
        // the status is booking.
        assertEquals(listOf("101", "101", "1 Bedroom A", "3950000", "Please call after 5 pm.", "booking", "1", "11", "A-0805", "1", "Tower A", "8"),
            listOf("userId", "unitid", "unittypename", "unitprice", "remark", "status", "projectid", "unittypeid", "unitnumber",
                "towerid", "towername", "floor").map { kept.getString(it) })
    }

    @Test
    fun confirmAsksAGuestToLogInAndAUnitOpensFromItsIdAlone() {
        // No login has happened yet, so this is the guest path.
        val detail = modelDetail()
        detail.findViewById<View>(R.id.constLayoutConfirm).performClick()
        standIn.waitFor { dialogMessage() != null }
        assertEquals("Please log in first.", dialogMessage())
        pressInDialog(R.id.btnOk)
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // A push for a unit (view "unit") opens the unit with its id only.
        logIn()
        // The screen is built with unitId alone, with no project or price extras, and must load
        // the rest itself.
        val pushed = Intent(RuntimeEnvironment.getApplication(), UnitDetailActivity::class.java).putExtra("unitId", "104")
        val unit = Robolectric.buildActivity(UnitDetailActivity::class.java, pushed).setup().get()
        standIn.waitFor { unit.findViewById<TextView>(R.id.tvDetailFirstname).text.isNotEmpty() }
        // Opened this way, the toolbar title reads Book this unit.
        assertEquals("Book this unit", unit.findViewById<TextView>(R.id.tvToolbarLogin).text.toString())
        val shown = texts(unit.findViewById(R.id.mainContainer))
        assertTrue(shown.toString(), shown.containsAll(listOf("Unit type : 2 Bedroom B", "Area : 62 sq.m", "Bedrooms : 2",
            "Bathrooms : 2", "Price from : 7,650,000 Baht", "Buildings : Tower B", "Floor : 21")))
    }

    @Test
    fun factSheetShowsTheProjectFromItsIntent() {
        standIn.useLanguage("en")
        // The fact sheet needs no login; a projectId extra is enough.
        val intent = Intent(RuntimeEnvironment.getApplication(), ProjectDetailFactSheetActivity::class.java).putExtra("projectId", "2")
        val sheet = Robolectric.buildActivity(ProjectDetailFactSheetActivity::class.java, intent).setup().get()
        standIn.waitFor { sheet.findViewById<TextView>(R.id.tvProjectname).text.isNotEmpty() }
        val shown = texts(sheet.findViewById(R.id.mainContainer))
        assertTrue(shown.toString(), shown.containsAll(listOf("Solbezo Sukhumvit 77", "Solbezo Development PCL", "2.1 rai", "1 Buildings", "28",
            "412 units", "Studio S, 1 Bedroom Plus", "Sukhumvit", "77 Sukhumvit 77, Suan Luang, Bangkok 10250", "2021", "2,590,000 Baht")))
    }
}
