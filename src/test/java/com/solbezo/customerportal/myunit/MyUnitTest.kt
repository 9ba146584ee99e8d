/*
 * Checks how the My Unit entry behaves for each kind of account, from the home tile through the
 * unit list to the unit menu and its tiles. tapMyUnit logs in or stays a guest, then clicks the
 * tile. unitList waits for the started intent and builds the list activity with standIn.next. The
 * later tests start at openMenu and assert each intent a tile queues, read through the activity's
 * Robolectric shadow. Prompts are matched by message text and dismissed with pressInDialog; the
 * next started intent then names the screen that OK leads to.
 */
package com.solbezo.customerportal.myunit

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.idle
import com.solbezo.customerportal.openMain
import com.solbezo.customerportal.pressInDialog
import com.solbezo.customerportal.rows
import com.solbezo.customerportal.showing
import com.solbezo.customerportal.text
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.MyUnitContractUsActivity
import com.solbezo.customerportal.activity.MyUnitInvoiceActivity
import com.solbezo.customerportal.activity.MyUnitListActivity
import com.solbezo.customerportal.activity.MyUnitMenuActivity
import com.solbezo.customerportal.activity.MyUnitPaidHistoryActivity
import com.solbezo.customerportal.activity.MyUnitPreApproveActivity
import com.solbezo.customerportal.activity.MyUnitPriceDetailActivity
import com.solbezo.customerportal.activity.MyUnitPriceSummaryActivity
import com.solbezo.customerportal.activity.MyUnitRecurringActivity
import com.solbezo.customerportal.activity.VerifyActivity
import com.solbezo.customerportal.activity.VerifyResidentActivity
import com.solbezo.customerportal.fragment.MyUnitMenuFragment
import com.solbezo.customerportal.preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyUnitTest {

    @get:Rule
    val standIn = StandInRule()

    /** The home screen with its My Unit tile tapped (logged in as given, or not at all). */
    private fun tapMyUnit(email: String? = null, password: String? = null): MainActivity {
        standIn.useLanguage("en")
        if (email != null) standIn.logIn(email, password!!)
        val main = standIn.openMain()
        main.findViewById<View>(R.id.constLayoutMyUnit).performClick()
        return main
    }

    private fun unitList(main: MainActivity): Pair<MyUnitListActivity, RecyclerView> {
        // The list starts only after the tile's check finishes asynchronously. The wait holds
        // until an intent is queued, and next() then builds that activity.
        standIn.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val units = standIn.next(main, MyUnitListActivity::class.java)
        // The list is taken as the first child of mainContainer, not found by its own id.
        return Pair(units, units.findViewById<FrameLayout>(R.id.mainContainer).getChildAt(0) as RecyclerView)
    }

    @Test
    fun openMyUnitListsTheOwnersUnits() {
        val (units, list) = unitList(tapMyUnit("napat.owner@example.com", "napat1234"))
        val shown = standIn.rows(list, 2)
        assertEquals("Solbezo Riverside", shown[0].text(R.id.tvMyUnitProjectName))
        assertEquals("Unit A-1205 | Unit type  2 Bedroom 68 sq.m.", shown[0].text(R.id.tvMyUnitUnitName))
        assertEquals("House no. 88/12 | Unit type  Twin house 3 bedrooms", shown[1].text(R.id.tvMyUnitUnitName))

        // Tapping a row stores its contract id in preferences first. It then starts the menu with
        // the project name as title and the unit id as unitId, the same shape openMenu builds.
        shown[0].findViewById<View>(R.id.contListItem).performClick()
        assertEquals("3101", preferences.contractId)
        val menu = shadowOf(units).nextStartedActivity
        assertEquals(MyUnitMenuActivity::class.java.name, menu.component!!.className)
        assertEquals("Solbezo Riverside", menu.getStringExtra("title"))
        assertEquals("1205", menu.getStringExtra("unitId"))
    }

    @Test
    fun othersAreAskedToLogInVerifyOrWait() {
        // Not logged in: the login prompt, whose OK opens the login screen.
        var main = tapMyUnit()
        // For a guest, idle() is enough for the login prompt to show.
        idle()
        assertShowing("Please log in first.")
        pressInDialog(R.id.btnOk, "Please log in first.")
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // A customer who is not a verified owner: the verify prompt, whose OK opens the owner form.
        main = tapMyUnit("somchai.customer@example.com", "somchai1234")
        standIn.waitFor { showing("Please verify yourself as an owner to use this menu.") }
        pressInDialog(R.id.btnOk, "Please verify yourself as an owner to use this menu.")
        val verify = shadowOf(main).nextStartedActivity
        assertEquals(VerifyActivity::class.java.name, verify.component!!.className)
        // The owner form opened from here gets fromSettingMenu set to true.
        assertTrue(verify.getBooleanExtra("fromSettingMenu", false))

        // With an owner code left by the resident form, the app logs in again: no owner code comes back yet.
        preferences.residentOwnerCustomerId = "M20011"
        main.findViewById<View>(R.id.constLayoutMyUnit).performClick()
        standIn.waitFor { showing("Your details are waiting for verification.") }

        // The stored password no longer logs in: the resident form is offered.
        preferences.loginPass = "somchai0000"
        main.findViewById<View>(R.id.constLayoutMyUnit).performClick()
        standIn.waitFor { showing("No match found. Please check your details.") }
        pressInDialog(R.id.btnOk, "No match found. Please check your details.")
        assertEquals(VerifyResidentActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun residentIsLoggedInAgainAndSeesTheirUnitsShorterMenu() {
        val (units, list) = unitList(tapMyUnit("mali.resident@example.com", "mali1234"))
        // The resident's login stores her owner id before the list opens.
        assertEquals("20011", preferences.residentOwnerId)
        val row = standIn.rows(list, 1)[0]
        assertEquals("Unit A-1205 | Unit type  2 Bedroom 68 sq.m.", row.text(R.id.tvMyUnitUnitName))
        row.findViewById<View>(R.id.contListItem).performClick()

        val menu = standIn.next(units, MyUnitMenuActivity::class.java)
        // A resident loses both price rows and the pre-approve tile but keeps the repair tile.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.constMyUnitMenuFirstRow).visibility)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.constMyUnitMenuSecondRow).visibility)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.conLayoutMyUnitPreApprove).visibility)
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.conLayoutMyUnitFix).visibility)

        // Her phone is not registered with the project's partner line.
        val fragment = menu.supportFragmentManager.findFragmentById(R.id.mainContainer) as MyUnitMenuFragment
        // The repair tile is tapped only after the menu has loaded project 1.
        standIn.waitFor { fragment.mProjectId == "1" }
        menu.findViewById<View>(R.id.conLayoutMyUnitFix).performClick()
        standIn.waitFor { showing("Your mobile number was not found.") }
    }

    @Test
    fun unitMenuTilesOpenTheirScreens() {
        val menu = standIn.openMenu("napat.owner@example.com", "napat1234", "3101", "1205")
        assertEquals("Solbezo", menu.text(R.id.tvToolbarLogin))
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.constMyUnitMenuFirstRow).visibility)
        // Each tile is paired with the activity it should start. mapOf keeps insertion order, so
        // the tiles are clicked in this order.
        val tiles = mapOf(
            R.id.conLayoutMyUnitContractDetail to MyUnitContractDetailActivity::class.java,
            R.id.conLayoutMyUnitPrice to MyUnitPriceDetailActivity::class.java,
            R.id.conLayoutMyUnitSummary to MyUnitPriceSummaryActivity::class.java,
            R.id.conLayoutMyUnitInvoice to MyUnitInvoiceActivity::class.java,
            R.id.conLayoutMyUnitHistory to MyUnitPaidHistoryActivity::class.java,
            R.id.conLayoutMyUnitPreApprove to MyUnitPreApproveActivity::class.java,
            R.id.conLayoutMyUnitRecurring to MyUnitRecurringActivity::class.java,
            R.id.conLayoutMyUnitContract to MyUnitContractUsActivity::class.java
        )
        for ((tile, screen) in tiles) {
            menu.findViewById<View>(tile).performClick()
            // nextStartedActivity also removes the intent from the queue, so each pass sees only
            // its own tile's start.
            val started: Intent = shadowOf(menu).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // Of these tiles, only recurring and contact-us are given unitId and projectId extras.
            if (screen == MyUnitRecurringActivity::class.java || screen == MyUnitContractUsActivity::class.java) {
                assertEquals("1205", started.getStringExtra("unitId"))
                assertEquals("1", started.getStringExtra("projectId"))
            }
        }
    }

    @Test
    fun repairTileOpensThePartnerLine() {
        val menu = standIn.openMenu("napat.owner@example.com", "napat1234", "3101", "1205")
        menu.findViewById<View>(R.id.conLayoutMyUnitFix).performClick()
        // The view intent is queued only after the tile's lookup completes, hence the wait.
        standIn.waitFor { shadowOf(menu).peekNextStartedActivity() != null }
        val line = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, line.action)
        // The @ in the partner account arrives percent-encoded as %40 in the data string.
        assertEquals("https://line.me/R/ti/p/%40solbezo-riverside", line.dataString)
    }

    @Test
    fun projectWithoutPartnerAccountCannotRepair() {
        // Contract 3102 with unit 3007 is used here. For it, the tile shows a message and starts
        // nothing.
        val menu = standIn.openMenu("napat.owner@example.com", "napat1234", "3102", "3007")
        menu.findViewById<View>(R.id.conLayoutMyUnitFix).performClick()
        standIn.waitFor { showing("Repairs cannot be reported right now.") }
    }
}
