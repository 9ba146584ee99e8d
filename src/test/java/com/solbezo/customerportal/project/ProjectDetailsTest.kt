package com.solbezo.customerportal.project

import android.graphics.BitmapFactory
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.dialogMessage
import com.solbezo.customerportal.newDialogsOnly
import com.solbezo.customerportal.pressInDialog
import com.solbezo.customerportal.row
import com.solbezo.customerportal.rows
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.waitShown
import com.solbezo.customerportal.activity.GalleryFullScreenActivity
import com.solbezo.customerportal.activity.GalleryThumbnaliFullScreenActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.ProjectDetailConceptActivity
import com.solbezo.customerportal.activity.ProjectDetailGalleryActivity
import com.solbezo.customerportal.activity.ProjectDetailProgressActivity
import com.solbezo.customerportal.activity.ProjectDetailReviewActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandIn
import standin.objects

@RunWith(RobolectricTestRunner::class)
class ProjectDetailsTest {

    @get:Rule
    val standIn = StandInRule()

    /** Project 1's menu, opened from the projects tab. */
    private fun menu(): ProjectMenuActivity = standIn.projectMenu(standIn.projectsTab(), 0)

    /** What the full-screen gallery's page on show says (its title), once the pager's scroll to it has run (frames run it on a device). */
    private fun pageTitle(pager: ViewPager): String {
        // last starts at -1, so the first pass cannot count as settled while scrollX is still 0.
        var last = -1
        standIn.waitShown {
            // computeScroll advances the pager's scroller one step, doing the work that frames
            // would do.
            pager.computeScroll()
            // The pager is settled when scrollX is unchanged since the previous step and a page's
            // left edge equals it. For example, with 1080-wide pages, item 1 settles at scrollX
            // 1080.
            val settled = pager.scrollX == last && (0 until pager.childCount).any { pager.getChildAt(it).left == pager.scrollX }
            last = pager.scrollX
            settled
        }
        // The page whose left edge matches scrollX is the one on show, and its joined texts serve
        // as the title.
        return texts((0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }).joinToString()
    }

    @Test
    fun conceptShowsTheProjectsDetailsAndFacilities() {
        val concept = standIn.tap(menu(), R.id.llMenuConcept, ProjectDetailConceptActivity::class.java)
        standIn.waitFor { concept.findViewById<TextView>(R.id.tvTotalUnit).text.isNotEmpty() }
        val shown = texts(concept.findViewById(R.id.mainContainer))
        assertTrue(shown.toString(), shown.containsAll(listOf("Project details", "32", "Project area 4.5 rai", "2 Buildings", "640 units",
            "Facilities", "Common area", "Swimming pool\nFitness\nSky garden\n")))
        // The description is loaded as data with a base URL, so its HTML is read from the shadow.
        val description = shadowOf(concept.findViewById<WebView>(R.id.webViewContentDetail)).lastLoadDataWithBaseURL.data
        assertTrue(description.contains("Two towers on the Chao Phraya"))
        assertEquals("https://www.youtube.com/embed/sbzRiversideTour", shadowOf(concept.findViewById<WebView>(R.id.webView1)).lastLoadedUrl)
        // The video's poster, shown until it plays, is the app's video poster picture.
        val poster = shadowOf(concept.findViewById<WebView>(R.id.webView1)).webChromeClient.defaultVideoPoster!!
        val own = BitmapFactory.decodeResource(concept.resources, R.drawable.video_poster)
        // Only the sizes are compared, since each decode yields a separate bitmap.
        assertEquals(own.width to own.height, poster.width to poster.height)
    }

    @Test
    fun progressShowsTheWorksAndOpensItsPhotos() {
        val progress = standIn.tap(menu(), R.id.llMenuProgression, ProjectDetailProgressActivity::class.java)
        val photos = progress.findViewById<RecyclerView>(R.id.rvProgressThumbnail)
        // Two thumbnails must show before the texts are read.
        standIn.rows(photos, 2)
        val shown = texts(progress.findViewById(R.id.mainContainer))
        assertTrue(shown.toString(), shown.containsAll(listOf("Due : December 2022", "Overall progress", "82 %",
            "Structure", "100 %", "Systems", "85 %", "Architecture", "60 %")))

        // Tapping the second thumbnail opens the pager, which should come to rest on item 1.
        standIn.row(photos, 1).findViewById<View>(R.id.ivProjectContentListGallery).performClick()
        val full = standIn.next(progress, GalleryThumbnaliFullScreenActivity::class.java)
        val pager = full.findViewById<ViewPager>(R.id.pager)
        standIn.waitShown { pager.currentItem == 1 }
        assertEquals("Tower B, floor 20", pageTitle(pager))

        // Project 5's architecture has not begun: its progress holds two parts, and the screen shows them.
        val twoParts = standIn.tap(standIn.projectMenu(standIn.projectsTab(), 4), R.id.llMenuProgression, ProjectDetailProgressActivity::class.java)
        standIn.waitFor { twoParts.findViewById<TextView>(R.id.tvDuedate).text.isNotEmpty() }
        val partsShown = texts(twoParts.findViewById(R.id.mainContainer))
        assertTrue(partsShown.toString(), partsShown.containsAll(listOf("Due : June 2023", "Structure", "70 %", "Systems", "30 %")))
    }

    @Test
    fun galleryListsThePicturesAndOpensOneFullScreen() {
        val gallery = standIn.tap(menu(), R.id.llMenuGallery, ProjectDetailGalleryActivity::class.java)
        val grid = gallery.findViewById<RecyclerView>(R.id.recyclerView)
        standIn.rows(grid, 3)

        standIn.row(grid, 1).findViewById<View>(R.id.constLayoutItem).performClick()
        val full = standIn.next(gallery, GalleryFullScreenActivity::class.java)
        // The full-screen gallery receives the project id as an extra.
        assertEquals("1", full.intent.getStringExtra("projectId"))
        val pager = full.findViewById<ViewPager>(R.id.pager)
        // All three pictures must be in the adapter before the pager can move to item 1.
        standIn.waitFor { pager.adapter!!.count == 3 }
        standIn.waitShown { pager.currentItem == 1 }
        assertEquals("Swimming pool", pageTitle(pager))
    }

    @Test
    fun reviewIsPostedAndKept() {
        standIn.useLanguage("en")
        standIn.logIn("somchai.customer@example.com", "somchai1234")
        val review = standIn.tap(menu(), R.id.llMenuReview, ProjectDetailReviewActivity::class.java)
        // The rating is set directly, as a tap on the fourth star would set it.
        review.findViewById<RatingBar>(R.id.rtReviewRating).rating = 4f
        review.findViewById<EditText>(R.id.etReviewComment).setText("Quiet at night, close to the pier.")
        review.findViewById<TextView>(R.id.tvPost).performClick()
        standIn.waitFor { dialogMessage() != null }
        assertEquals("Thank you for your review.", dialogMessage())
        // The new review is taken as the last entry, after those already kept.
        val kept = ApiStandIn.obj("projects.json").getJSONArray("reviews").objects().last()
        // The fields compared are the project id and name, the customer, the star count and the
        // comment.
        assertEquals(listOf("1", "Solbezo Riverside", "101", "4", "Quiet at night, close to the pier."),
            listOf("typeid", "typename", "customer_id", "rating", "description").map { kept.getString(it) })
    }

    @Test
    fun reviewAsksForALoginAndAtLeastOneStar() {
        val review = standIn.tap(menu(), R.id.llMenuReview, ProjectDetailReviewActivity::class.java)
        // The login prompt comes first, before any star check.
        review.findViewById<TextView>(R.id.tvPost).performClick()
        standIn.waitFor { dialogMessage() != null }
        assertEquals("Please log in first.", dialogMessage())
        pressInDialog(R.id.btnOk)
        assertEquals(LoginActivity::class.java.name, shadowOf(review).nextStartedActivity.component!!.className)

        // Now logged in but with the rating still at zero, the post is refused.
        standIn.logIn("somchai.customer@example.com", "somchai1234")
        newDialogsOnly()
        review.findViewById<TextView>(R.id.tvPost).performClick()
        standIn.waitFor { dialogMessage() != null }
        assertEquals("Please give at least one star.", dialogMessage())
        // The refused post adds nothing, so the list still holds 2 reviews.
        assertEquals(2, ApiStandIn.obj("projects.json").getJSONArray("reviews").length())
    }
}
