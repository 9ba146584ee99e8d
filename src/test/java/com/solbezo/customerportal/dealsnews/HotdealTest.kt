package com.solbezo.customerportal.dealsnews

import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.activity.HotdealDetailActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.UnitDetailActivity
import com.solbezo.customerportal.view.custom_wiget.RequireLoginDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HotdealTest {

    @get:Rule
    val standIn = StandInRule()

    /** The deals tab of the app's main screen, its first page shown. */
    private fun dealsTab(): Pair<MainActivity, RecyclerView> {
        standIn.useLanguage("en")
        val main = standIn.openMain()
        main.findViewById<TextView>(R.id.tvDeal).performClick()
        standIn.waitFor { main.findViewById<RecyclerView>(R.id.rvHotdeal)?.adapter?.itemCount ?: 0 > 0 }
        return Pair(main, main.findViewById(R.id.rvHotdeal))
    }

    @Test
    fun dealsTabListsTheDealsAndOpensOne() {
        val (main, list) = dealsTab()
        assertEquals("Hot deals", main.text(R.id.tvToolbarTextOnly))
        assertEquals(10, list.adapter!!.itemCount)
        val first = standIn.row(list, 0)
        assertEquals("Solbezo Riverside", first.text(R.id.tvHeaderProjectInfoName))
        assertEquals("Special price 3,590,000 Baht", first.text(R.id.tvHeaderProjectInfoPrice))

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
        standIn.waitFor { detail.text(R.id.tvHeaderProjectInfoName).isNotEmpty() }
        assertEquals("Solbezo Sukhumvit 77", detail.text(R.id.tvToolbarLogin))
        assertEquals("Special price : 2,190,000 Baht", detail.text(R.id.tvHeaderProjectInfoPrice))
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.rvHotdealDetailGallery).adapter!!.itemCount)

        // Not logged in: Book asks for a login first, and its OK opens the login screen.
        detail.findViewById<ConstraintLayout>(R.id.constLayoutConfirm).performClick()
        standIn.waitFor { detail.supportFragmentManager.fragments.any { it is RequireLoginDialogFragment } }
        val ask = detail.supportFragmentManager.fragments.first { it is RequireLoginDialogFragment }.view!!
        assertEquals("Please log in first.", ask.text(R.id.tvInputEmailTitle))
        ask.findViewById<Button>(R.id.btnOk).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        standIn.logIn("somchai.customer@example.com", "somchai1234")
        detail.findViewById<ConstraintLayout>(R.id.constLayoutConfirm).performClick()
        val booking = shadowOf(detail).nextStartedActivity
        assertEquals(UnitDetailActivity::class.java.name, booking.component!!.className)
        assertEquals("201", booking.getStringExtra("unitId"))
        assertEquals("2190000", booking.getStringExtra("hotdealPrice"))
        assertTrue(booking.getBooleanExtra("fromHotdeal", false))
        Robolectric.buildActivity(UnitDetailActivity::class.java, booking).setup()
    }
}
