/*
 * Tests the calendar screen: dots on the June 2020 days that hold events, the entries listed for a
 * tapped day, and the screen each entry opens. juneDays() walks the calendar's view tree for its
 * day cells, matching them by class simple name. It reads each cell's date through a reflected
 * getDate call and keeps only the visible June cells. dotted() counts a cell as marked when its
 * text carries a DotSpan. Both tests wait for a first dot before tapping anything, so the events
 * reply is in first.
 */
package com.solbezo.customerportal.home

import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.activity.CalendarActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.MyUnitPaymentMethodActivity
import com.solbezo.customerportal.preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarTest {

    @get:Rule
    val standIn = StandInRule()

    /** The calendar from the home tile, showing June 2020 (when the seeded events fall), once its reply is in. */
    private fun openCalendar(): CalendarActivity {
        val calendar = standIn.tap(standIn.openHome(), R.id.conLayoutCalendar, CalendarActivity::class.java)
        // Month 5 is June here, the same value juneDays checks for, so the page shown is the one
        // holding the seeded events.
        calendar.findViewById<MaterialCalendarView>(R.id.calendarView).setCurrentDate(CalendarDay.from(2020, 5, 1))
        return calendar
    }

    /** June 2020's days on show: day of month -> the day's cell. */
    private fun juneDays(calendar: CalendarActivity): Map<Int, TextView> {
        fun cells(view: View): List<TextView> = when {
            // Cells are found by their class's simple name and collected through every nested
            // ViewGroup.
            view.javaClass.simpleName == "DayView" -> listOf(view as TextView)
            view is ViewGroup -> (0 until view.childCount).flatMap { cells(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Filtering by visibility and then by year and month drops both hidden cells and any shown
        // days of the months on either side.
        return cells(calendar.findViewById(R.id.calendarView)).filter { it.visibility == View.VISIBLE }
            .associateBy { it.javaClass.getMethod("getDate").apply { isAccessible = true }.invoke(it) as CalendarDay }
            .filterKeys { it.year == 2020 && it.month == 5 }.mapKeys { it.key.day }
    }

    /**
     * Text that is not Spanned counts as having no dot.
     */
    private fun dotted(cell: TextView) = (cell.text as? Spanned)?.getSpans(0, cell.text.length, DotSpan::class.java)?.isNotEmpty() == true

    // Event days are marked; a day lists its entries; the contract entry opens that contract.
    @Test
    fun calendarMarksEventDaysAndOpensTheContract() {
        standIn.useLanguage("en")
        standIn.logIn("napat.owner@example.com", "napat1234")
        val calendar = openCalendar()
        standIn.waitFor { juneDays(calendar).values.any { dotted(it) } }

        // Of the June days, only 5, 20 and 26 carry a dot.
        assertEquals(listOf(5, 20, 26), juneDays(calendar).filterValues { dotted(it) }.keys.sorted())
        juneDays(calendar)[5]!!.performClick()
        val entries = calendar.findViewById<LinearLayout>(R.id.llCalendarContent)
        // Each entry contributes three texts, a title, a detail line and "View details"; day 5 has
        // two entries.
        assertEquals(listOf("Down payment 11/24 due", "A-1205: 15,000 THB", "View details", "Contract review appointment",
            "A-1205 at the sales office", "View details"), texts(entries))

        // Child 1 is the second entry, the contract review; its target saves contract 3101 in the
        // preferences and opens the contract screen.
        entries.getChildAt(1).performClick()
        standIn.next(calendar, MyUnitContractDetailActivity::class.java)
        assertEquals("3101", preferences.contractId)
    }

    // Entry targets: invoice -> its payment with the barcode and term, project -> nothing, anything else -> home.
    @Test
    fun calendarEntriesOpenTheirTargets() {
        standIn.useLanguage("en")
        standIn.logIn("napat.owner@example.com", "napat1234")
        val calendar = openCalendar()
        standIn.waitFor { juneDays(calendar).values.any { dotted(it) } }
        val entries = calendar.findViewById<LinearLayout>(R.id.llCalendarContent)

        juneDays(calendar)[5]!!.performClick()
        // Day 5's first entry is the invoice. It opens the payment screen with the contract id,
        // the barcode and the term number as extras.
        entries.getChildAt(0).performClick()
        val payment = shadowOf(calendar).nextStartedActivity
        assertEquals(MyUnitPaymentMethodActivity::class.java.name, payment.component!!.className)
        assertEquals(listOf("9104", "|099400016550100 0020011 0011 1500000", "11"),
            listOf("contractId", "barcode", "termId").map { payment.getStringExtra(it) })

        juneDays(calendar)[20]!!.performClick()
        entries.getChildAt(0).performClick()
        // A project entry, on day 20, starts no screen, so no intent is recorded.
        assertNull(shadowOf(calendar).nextStartedActivity)

        juneDays(calendar)[26]!!.performClick()
        entries.getChildAt(0).performClick()
        // Day 26's entry has some other target, and it opens the home.
        assertEquals(MainActivity::class.java.name, shadowOf(calendar).nextStartedActivity.component!!.className)
    }
}
