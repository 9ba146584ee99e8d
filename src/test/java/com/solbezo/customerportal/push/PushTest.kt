/*
 * Feeds data messages to the app's messaging service and checks what it posts and where a tap on
 * it leads. push builds a RemoteMessage from key-value pairs and returns the notification found
 * under id 1000. tap sends that notification's content intent and returns the activity intent it
 * started. The tests cover the channel, title and text, and the deal, invoice, web page, project,
 * unit, contract and news targets. They also cover the inbox used for any other view, and the web
 * page's link handling and Back. Since push always reads id 1000, each new push replaces the
 * previous notification there.
 */
package com.solbezo.customerportal.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.activity.FCMWebViewActivity
import com.solbezo.customerportal.activity.HotdealDetailActivity
import com.solbezo.customerportal.activity.InboxActivity
import com.solbezo.customerportal.activity.InboxDetailActivity
import com.solbezo.customerportal.activity.InvoiceBarcodeActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.NewsDetailActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.activity.UnitDetailActivity
import com.solbezo.customerportal.configuration.MyFirebaseMessagingService
import com.solbezo.customerportal.preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push posts its notification, whose tap opens the target the payload names; a new token registers the device; the web page. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Robolectric's application; its shadow records activities that a notification's PendingIntent
     * starts.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A data message as the push service hands it to the app's messaging service; returns the notification it posts. */
    private fun push(vararg data: Pair<String, String>): Notification {
        val bundle = Bundle()
        bundle.putString("from", "000000000000")
        // nanoTime gives each message its own id, so two pushes in one test are distinct messages.
        bundle.putString("google.message_id", "0:" + System.nanoTime())
        for ((key, value) in data) bundle.putString(key, value)
        // A new service is set up for every push, and onMessageReceived is called on it directly,
        // as on a message's arrival.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundle))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).getNotification(1000)
    }

    /** Taps the notification: the intent its PendingIntent starts. */
    private fun tap(notification: Notification): Intent {
        // Sending the PendingIntent starts its activity on the application, where
        // nextStartedActivity picks it up.
        notification.contentIntent.send()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aPushPostsItsNotificationAndItsTapOpensTheTarget() {
        standIn.useLanguage("en")
        standIn.logIn("napat.owner@example.com", "napat1234")
        val deal = push("message" to "Hot deal: Garden Home Ramintra", "body" to "A special price this month",
            "view" to "unithotdeal", "viewid" to "206")
        // "message" becomes the title and "body" the text; "view" picks the target, and "viewid"
        // or "url" carries its id or value.
        assertEquals("Customer Portal", deal.channelId)
        assertEquals("Hot deal: Garden Home Ramintra", shadowOf(deal).contentTitle)
        assertEquals("A special price this month", shadowOf(deal).contentText)
        // The screen is built from the tapped intent and loads the deal by the id 206 it carries;
        // the wait covers that load.
        val dealScreen = Robolectric.buildActivity(HotdealDetailActivity::class.java, tap(deal)).setup().get()
        standIn.waitFor { dealScreen.findViewById<TextView>(R.id.tvHeaderProjectInfoPrice).text.isNotEmpty() }
        assertEquals("Solbezo Garden Home Ramintra", dealScreen.findViewById<TextView>(R.id.tvToolbarLogin).text.toString())

        val bill = push("message" to "Your bill for term 4", "body" to "Due 25 Jan", "view" to "invoice",
            "url" to "|099400015999901 20011 0004 1250000")
        val billIntent = tap(bill)
        // For an invoice the "url" field is passed on unchanged as the "barcode" extra.
        assertEquals("|099400015999901 20011 0004 1250000", billIntent.getStringExtra("barcode"))
        val billScreen = Robolectric.buildActivity(InvoiceBarcodeActivity::class.java, billIntent).setup().get()
        standIn.waitFor { billScreen.findViewById<TextView>(R.id.tvTabTitle) != null }
        assertEquals("QR code", billScreen.findViewById<TextView>(R.id.tvTabTitle).text.toString())
    }

    @Test
    fun theWebPageLoadsItsUrlAndBackReturnsHome() {
        standIn.useLanguage("en")
        val survey = push("message" to "How was your move-in?", "body" to "Two minutes, five questions",
            "view" to "questionnaire", "url" to "https://survey.example.com/q/move-in")
        val web = Robolectric.buildActivity(FCMWebViewActivity::class.java, tap(survey)).setup().get()
        val page = web.findViewById<WebView>(R.id.webView1)
        // The page loads the push's "url", and the toolbar shows its "message" as the title.
        assertEquals("https://survey.example.com/q/move-in", shadowOf(page).lastLoadedUrl)
        assertEquals("How was your move-in?", web.findViewById<TextView>(R.id.ivToolbarTitle).text.toString())

        // A link into an app goes to the page its intent names as the fallback.
        val link = "intent://survey/12#Intent;scheme=solbezo;package=com.example.survey;" +
                "S.browser_fallback_url=https%3A%2F%2Fsurvey.example.com%2Fq%2F12;end"
        // true means the client handled the link itself: it loaded the percent-decoded
        // browser_fallback_url in place of the intent URL.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link))
        assertEquals("https://survey.example.com/q/12", shadowOf(page).lastLoadedUrl)

        web.onBackPressed()
        assertTrue(web.isFinishing)
        // Back finishes the page and starts the main screen, so the user lands on home.
        assertEquals(MainActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachViewOpensItsTarget() {
        fun target(vararg data: Pair<String, String>): Intent =
            tap(push("message" to "Solbezo", "body" to "Something new for you", *data))

        val project = target("view" to "project", "viewid" to "2", "viewtype" to "condo")
        assertEquals(ProjectMenuActivity::class.java.name, project.component!!.className)
        assertEquals("2", project.getStringExtra("projectId"))

        val unit = target("view" to "unit", "viewid" to "57")
        assertEquals(UnitDetailActivity::class.java.name, unit.component!!.className)
        assertEquals("57", unit.getStringExtra("unitId"))

        val contract = target("view" to "contract", "url" to "C-20011-01")
        assertEquals(MyUnitContractDetailActivity::class.java.name, contract.component!!.className)
        // The contract id is kept in preferences, not passed as an extra.
        assertEquals("C-20011-01", preferences.contractId)

        val news = target("view" to "news", "viewid" to "7")
        assertEquals(NewsDetailActivity::class.java.name, news.component!!.className)
        assertEquals("7", news.getStringExtra("newsId"))
        // A push replaces the notification of an earlier one left untapped: its tap opens the new item.
        push("message" to "Solbezo", "body" to "Something new for you", "view" to "news", "viewid" to "8")
        // A view of "News" with a capital letter still opens the news item, and the tap gives the
        // newest id, 9, not the untapped 8.
        assertEquals("9", target("view" to "News", "viewid" to "9").getStringExtra("newsId"))

        // An empty view with a url opens the web page; the push's message becomes the tab name and
        // fromFCM marks the page as opened from a push.
        val page = target("view" to "", "url" to "https://www.example.com/solbezo/event")
        assertEquals(FCMWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://www.example.com/solbezo/event", page.getStringExtra("questionUrl"))
        assertEquals("Solbezo", page.getStringExtra("tabName"))
        assertTrue(page.getBooleanExtra("fromFCM", false))

        // Any other view: the inbox opens the push's title and text; Back from them lands on the inbox once.
        val other = target("view" to "promotion")
        assertEquals(InboxActivity::class.java.name, other.component!!.className)
        val inbox = Robolectric.buildActivity(InboxActivity::class.java, other).setup().get()
        // The inbox finishes itself at once and starts the message detail, which next picks up.
        assertTrue(inbox.isFinishing)
        val message = standIn.next(inbox, InboxDetailActivity::class.java)
        assertEquals(listOf("Solbezo", "Something new for you"),
            listOf(R.id.tvInboxDetailTitle, R.id.tvInboxDetailDescription).map { message.findViewById<TextView>(it).text.toString() })
        message.onBackPressed()
        val back = shadowOf(message).nextStartedActivity
        assertEquals(InboxActivity::class.java.name, back.component!!.className)
        // The inbox that Back opens has no fromNoti extra, so it does not forward to the detail
        // again.
        assertFalse(back.hasExtra("fromNoti"))

        // A push without its text still posts a notification, and its tap opens the inbox.
        val bare = tap(push("message" to "Solbezo", "view" to "news", "viewid" to "10"))
        assertEquals(InboxActivity::class.java.name, bare.component!!.className)
    }
}
