/*
 * Tests the inbox opened from the home: the unread count in its title, the unread dots, the screen
 * each kind of message opens, and the detail screen. inbox() builds InboxActivity itself from the
 * intent the home started and keeps the controller. That lets back() pause and resume the same
 * activity, as if a started screen had closed. tap() clicks a row and waits until the read mark
 * has been answered. Only then does it hand back whatever intent was started. The seeded inbox has
 * eight messages, and seven of them are unread.
 */
package com.solbezo.customerportal.dealsnews

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.openMain
import com.solbezo.customerportal.row
import com.solbezo.customerportal.text
import com.solbezo.customerportal.activity.FCMWebViewActivity
import com.solbezo.customerportal.activity.HotdealDetailActivity
import com.solbezo.customerportal.activity.InboxActivity
import com.solbezo.customerportal.activity.InboxDetailActivity
import com.solbezo.customerportal.activity.InvoiceBarcodeActivity
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.NewsDetailActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.view.custom_wiget.ShowAlertWithHeaderDismisDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class InboxTest {

    @get:Rule
    val standIn = StandInRule()

    /** The inbox as home's inbox icon opens it, its messages shown. */
    private fun inbox(): ActivityController<InboxActivity> {
        val main = standIn.openMain()
        main.findViewById<ConstraintLayout>(R.id.constInbox).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(InboxActivity::class.java.name, opened.component!!.className)
        // The shadow only records the intent the home started, so the inbox is built from that
        // intent, and setup() runs it up to resumed.
        val inbox = Robolectric.buildActivity(InboxActivity::class.java, opened).setup()
        // The title starts as plain "Inbox" and gains the count only when the count reply is in,
        // so the wait needs both rows and a changed title.
        standIn.waitFor { list(inbox).adapter!!.itemCount > 0 && inbox.get().text(R.id.tvToolbarLogin) != "Inbox" }
        return inbox
    }

    /**
     * Looked up again on every call, because the adapter's rows change after each reload.
     */
    private fun list(inbox: ActivityController<InboxActivity>) = inbox.get().findViewById<RecyclerView>(R.id.rvInbox)

    /** Taps the message at position and waits until the stand-in has marked it read; returns what the tap opened. */
    private fun tap(inbox: ActivityController<InboxActivity>, position: Int): Intent? {
        val row = standIn.row(list(inbox), position)
        standIn.answered { row.findViewById<LinearLayout>(R.id.llInboxRow).performClick() }
        // Null when the message opens no screen, as happens with a dialog target.
        return shadowOf(inbox.get()).nextStartedActivity
    }

    /** Back on the inbox (as after the opened screen closes): it loads the count and the messages again. */
    private fun back(inbox: ActivityController<InboxActivity>, title: String) {
        // The same controller is paused and resumed rather than rebuilt, so later taps still work
        // on this activity; the new title shows that the reload has finished.
        inbox.pause().resume()
        standIn.waitFor { inbox.get().text(R.id.tvToolbarLogin) == title && list(inbox).adapter!!.itemCount > 0 }
    }

    /**
     * A read message has an INVISIBLE dot, not GONE, so the row keeps its layout.
     */
    private fun unreadDot(inbox: ActivityController<InboxActivity>, position: Int) =
        standIn.row(list(inbox), position).findViewById<ImageView>(R.id.ivNewInboxIndicator).visibility

    @Test
    fun inboxShowsTheMessagesAndATapReadsOne() {
        standIn.useLanguage("en")
        standIn.logIn("napat.owner@example.com", "napat1234")
        val inbox = inbox()
        // The title counts unread messages, 7, while the list shows all 8.
        assertEquals("Inbox (7)", inbox.get().text(R.id.tvToolbarLogin))
        assertEquals(8, list(inbox).adapter!!.itemCount)
        val first = standIn.row(list(inbox), 0)
        assertEquals("New: Solbezo Ville Bangna launches", first.text(R.id.tvInboxTitle))
        assertEquals("27/03/2020 10:00", first.text(R.id.tvInboxDate))
        assertEquals(View.VISIBLE, unreadDot(inbox, 0))
        // The last row, number 7, is already read when the inbox opens.
        assertEquals(View.INVISIBLE, unreadDot(inbox, 7))

        val opened = tap(inbox, 0)!!
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("312", opened.getStringExtra("newsId"))
        // Reading message 0 lowers the count from 7 to 6 and hides that row's dot.
        back(inbox, "Inbox (6)")
        assertEquals(View.INVISIBLE, unreadDot(inbox, 0))
    }

    /** Every target a message can have, each tap marking it read. */
    @Test
    fun eachTargetOpensItsScreen() {
        standIn.useLanguage("en")
        standIn.logIn("napat.owner@example.com", "napat1234")
        val inbox = inbox()
        val hotdeal = tap(inbox, 1)!!
        assertEquals(HotdealDetailActivity::class.java.name, hotdeal.component!!.className)
        assertEquals("203", hotdeal.getStringExtra("projectId"))

        val invoice = tap(inbox, 2)!!
        assertEquals(InvoiceBarcodeActivity::class.java.name, invoice.component!!.className)
        // The barcode reaches the invoice screen unchanged from the message, carriage returns and
        // all.
        assertEquals("|010555012345601\rCTRS0388\r015\r1500000", invoice.getStringExtra("barcode"))

        assertEquals(MyUnitContractDetailActivity::class.java.name, tap(inbox, 3)!!.component!!.className)
        // The contract target passes its id through the preferences instead of an intent extra.
        assertEquals("3101", preferences.contractId)

        val project = tap(inbox, 4)!!
        assertEquals(ProjectMenuActivity::class.java.name, project.component!!.className)
        assertEquals(listOf("2", "condo"), listOf("projectId", "project_type").map { project.getStringExtra(it) })

        val questionnaire = tap(inbox, 5)!!
        assertEquals(FCMWebViewActivity::class.java.name, questionnaire.component!!.className)
        assertEquals("https://www.example.com/solbezo/survey?topic=common-area", questionnaire.getStringExtra("questionUrl"))
        // The default of true means a missing extra would also fail this check; only an explicit
        // false passes.
        assertFalse(questionnaire.getBooleanExtra("fromFCM", true))

        val page = tap(inbox, 6)!!
        assertEquals(FCMWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://www.example.com/solbezo/privilege", page.getStringExtra("questionUrl"))
        assertEquals("Member privileges", page.getStringExtra("tabName"))

        // Any other target: the title and the description in a dialog.
        assertEquals(null, tap(inbox, 7))
        // The dialog is found by its fragment class, and its view supplies the title and
        // description.
        val dialog = inbox.get().supportFragmentManager.fragments.first { it is ShowAlertWithHeaderDismisDialogFragment }.view!!
        assertEquals("Pool closed for maintenance", dialog.text(R.id.tvPopupTitle))
        assertEquals("The pool is closed 10-12 March 2020", dialog.text(R.id.tvPopupDescription))

        // Row 0 has already been read, and rows 1 to 7 are read by now, so the title loses its
        // count entirely.
        tap(inbox, 0)
        back(inbox, "Inbox")
    }

    @Test
    fun inboxDetailShowsTheMessageItsIntentCarries() {
        standIn.useLanguage("en")
        // The detail screen is fed through intent extras alone, so nothing has to be awaited.
        val intent = Intent(RuntimeEnvironment.getApplication(), InboxDetailActivity::class.java)
            .putExtra("datetime", "20/03/2020 13:00").putExtra("title", "Your contract").putExtra("description", "See the instalments")
        val detail = Robolectric.buildActivity(InboxDetailActivity::class.java, intent).setup().get()
        assertEquals("Inbox", detail.text(R.id.tvToolbarLogin))
        assertEquals("20/03/2020 13:00", detail.text(R.id.tvInboxDetailDate))
        assertEquals("Your contract", detail.text(R.id.tvInboxDetailTitle))
        assertEquals("See the instalments", detail.text(R.id.tvInboxDetailDescription))
        // Back starts InboxActivity instead of just finishing the detail screen.
        detail.onBackPressed()
        assertEquals(InboxActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }
}
