package com.solbezo.customerportal.dealsnews

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.dialogMessage
import com.solbezo.customerportal.openMain
import com.solbezo.customerportal.pressInDialog
import com.solbezo.customerportal.row
import com.solbezo.customerportal.showing
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.text
import com.solbezo.customerportal.activity.HotdealDetailActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.UnitDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandIn
import standin.objects

@RunWith(RobolectricTestRunner::class)
class HotdealTest {

    @get:Rule
    val standIn = StandInRule()

    /** The deals tab of the app's main screen, its first page shown. */
    private fun dealsTab(): Pair<MainActivity, RecyclerView> {
        standIn.useLanguage("en")
        val main = standIn.openMain()
        main.findViewById<TextView>(R.id.tvDeal).performClick()
        // The list fills only when the reply arrives, so the wait is on the adapter's count; the
        // "?: 0" covers a list or adapter that is not there yet.
        standIn.waitFor { main.findViewById<RecyclerView>(R.id.rvHotdeal)?.adapter?.itemCount ?: 0 > 0 }
        return Pair(main, main.findViewById(R.id.rvHotdeal))
    }

    @Test
    fun dealsTabListsTheDealsAndOpensOne() {
        val (main, list) = dealsTab()
        assertEquals("Hot deals", main.text(R.id.tvToolbarTextOnly))
        // The first page holds 10 rows; the deals have 11 in all, as the paging test in NewsTest
        // shows.
        assertEquals(10, list.adapter!!.itemCount)
        val first = standIn.row(list, 0)
        assertEquals("Solbezo Riverside", first.text(R.id.tvHeaderProjectInfoName))
        assertEquals("Special price 3,590,000 Baht", first.text(R.id.tvHeaderProjectInfoPrice))

        // Row 2 is the deal for project 203; the click's intent is read from the shadow, so the
        // detail screen is never opened here.
        standIn.row(list, 2).findViewById<ConstraintLayout>(R.id.constHotdealListItem).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(HotdealDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("203", opened.getStringExtra("projectId"))
    }

    @Test
    fun dealDetailShowsTheUnitAndBooksWithTheDealPrice() {
        val (main, list) = dealsTab()
        standIn.row(list, 2).findViewById<ConstraintLayout>(R.id.constHotdealListItem).performClick()
        val detail = standIn.next(main, HotdealDetailActivity::class.java)
        // The detail's name view stays empty until its reply is in, so it serves as the signal
        // that loading has finished.
        standIn.waitFor { detail.text(R.id.tvHeaderProjectInfoName).isNotEmpty() }
        assertEquals("Solbezo Sukhumvit 77", detail.text(R.id.tvToolbarLogin))
        assertEquals("Special price : 2,190,000 Baht", detail.text(R.id.tvHeaderProjectInfoPrice))
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.rvHotdealDetailGallery).adapter!!.itemCount)

        // Not logged in: Book asks for a login first, and its OK opens the login screen.
        detail.findViewById<ConstraintLayout>(R.id.constLayoutConfirm).performClick()
        // The login prompt is a dialog, so the test waits for any message before checking the
        // text.
        standIn.waitFor { dialogMessage() != null }
        assertEquals("Please log in first.", dialogMessage())
        pressInDialog(R.id.btnOk)
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // Logging in while the detail screen is still open makes the same Book button lead to the
        // unit screen instead of the login.
        standIn.logIn("somchai.customer@example.com", "somchai1234")
        val booking = standIn.tap(detail, R.id.constLayoutConfirm, UnitDetailActivity::class.java)
        standIn.waitFor { booking.text(R.id.tvDetailFirstname).isNotEmpty() }
        assertEquals("Special price : 2,190,000 Baht", booking.text(R.id.tvUnitPrice))
        assertEquals("Unit type : Studio S", booking.text(R.id.tvUnitDetailUnitName))

        booking.findViewById<ConstraintLayout>(R.id.constLayoutConfirm).performClick()
        standIn.waitFor { showing("Your booking is received. Our staff will contact you.") }
        // single() also checks that exactly one booking was kept. It holds user 101, unit 201 and
        // the deal price 2190000, which is the 2,190,000 Baht shown without its separators.
        val kept = ApiStandIn.obj("units.json").getJSONArray("bookings").objects().single()
        assertEquals(listOf("101", "201", "2190000"), listOf("userId", "unitid", "unitprice").map { kept.getString(it) })
    }
}
