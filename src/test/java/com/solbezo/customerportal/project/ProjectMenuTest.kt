/*
 * Opens two projects' menus from the projects tab and checks that each menu's rows follow the
 * project type. For the first project, a condominium, it checks the title and the six row labels
 * in order. It also checks that each row starts its own screen with the project id, and that the
 * reviews row adds the project name as well. For the third project, a house, it checks that the
 * menu has no construction progress row but does have a plans row.
 */
package com.solbezo.customerportal.project

import android.view.View
import android.widget.TextView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.activity.ProjectDetailConceptActivity
import com.solbezo.customerportal.activity.ProjectDetailGalleryActivity
import com.solbezo.customerportal.activity.ProjectDetailMapActivity
import com.solbezo.customerportal.activity.ProjectDetailModelActivity
import com.solbezo.customerportal.activity.ProjectDetailProgressActivity
import com.solbezo.customerportal.activity.ProjectDetailReviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjectMenuTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun menuFollowsTheProjectTypeAndEachRowOpensItsScreen() {
        val main = standIn.projectsTab()
        val condo = standIn.projectMenu(main, 0)
        assertEquals("Solbezo Riverside", condo.findViewById<TextView>(R.id.tvToolbarLogin).text.toString())
        // The project's title also lies inside mainContainer, so it is filtered out before the row
        // labels are compared.
        assertEquals(listOf("Concept", "Construction progress", "Plans", "Location", "Gallery", "Reviews"),
            texts(condo.findViewById(R.id.mainContainer)).filter { it != "Solbezo Riverside" })
        val rows = mapOf(
            R.id.llMenuConcept to ProjectDetailConceptActivity::class.java, R.id.llMenuProgression to ProjectDetailProgressActivity::class.java,
            R.id.llMenuPlans to ProjectDetailModelActivity::class.java, R.id.llMenuLocation to ProjectDetailMapActivity::class.java,
            R.id.llMenuGallery to ProjectDetailGalleryActivity::class.java, R.id.llMenuReview to ProjectDetailReviewActivity::class.java)
        // A click only records the started intent, so the menu stays in front and every row is
        // tapped on the same activity in turn.
        for ((row, screen) in rows) {
            condo.findViewById<View>(row).performClick()
            val started = shadowOf(condo).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            assertEquals("1", started.getStringExtra("projectId"))
            // Only the reviews screen is also given the project name.
            if (row == R.id.llMenuReview) assertEquals("Solbezo Riverside", started.getStringExtra("projectName"))
        }

        val house = standIn.projectMenu(main, 2)
        assertEquals("Solbezo Garden Home Ramintra", house.findViewById<TextView>(R.id.tvToolbarLogin).text.toString())
        // findViewById returns null when the view is not in the layout at all, so the house menu
        // leaves out the progress row rather than hiding it.
        assertNull(house.findViewById<View>(R.id.llMenuProgression))
        assertNotNull(house.findViewById<View>(R.id.llMenuPlans))
    }
}
