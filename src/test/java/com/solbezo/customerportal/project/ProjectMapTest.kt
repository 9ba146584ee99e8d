/*
 * Opens the first project's location screen with location permission granted. It gets the map
 * through the map fragment's ready callback and checks the project's pin and the camera target. It
 * then opens the nearby sheet and taps the restaurant category. Finally it checks the places
 * listed with their distances and the markers added for them. screen and map are set only by
 * openMap, so the test calls it before anything else.
 */
package com.solbezo.customerportal.project

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.grant
import com.solbezo.customerportal.rows
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.activity.ProjectDetailMapActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectMapTest {

    @get:Rule
    val standIn = StandInRule()

    private lateinit var screen: ProjectDetailMapActivity
    private lateinit var map: GoogleMap

    /** Project 1's location screen, opened from its menu by a user who lets the app use the location, once its pin is on the map. */
    private fun openMap() {
        // Granted before the screen opens, so the screen finds both location permissions already
        // given.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        screen = standIn.tap(standIn.projectMenu(standIn.projectsTab(), 0), R.id.llMenuLocation, ProjectDetailMapActivity::class.java)
        standIn.waitFor { screen.supportFragmentManager.fragments.isNotEmpty() }
        // The map fragment sits inside the screen's first fragment, so it is found through that
        // fragment's child manager by its layout id.
        val mapFragment = screen.supportFragmentManager.fragments[0].childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var ready: GoogleMap? = null
        // The callback may run after getMapAsync returns; the wait below polls until it has stored
        // the map and the screen has put at least one marker on it.
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                ready = googleMap
            }
        })
        standIn.waitFor { ready != null && ready!!.markers.isNotEmpty() }
        map = ready!!
    }

    /** The nearby places listed after a category icon is tapped, and the markers then on the map. */
    private fun nearby(icon: Int, count: Int): List<List<String>> {
        screen.findViewById<ImageView>(icon).performClick()
        // The project's own marker stays, so count places give count + 1 markers; for the 2
        // restaurants the wait ends at 3.
        standIn.waitFor { map.markers.size == count + 1 }
        // Each row is read as its texts in order, a name then a distance such as "1 Km".
        return standIn.rows(screen.findViewById<RecyclerView>(R.id.rvNearbyList), count).map { texts(it) }
    }

    @Test
    fun mapPinsTheProjectAndListsNearbyPlacesWithTheirDistances() {
        openMap()
        assertEquals("Solbezo Riverside", map.markers[0].title)
        assertEquals(LatLng(13.7105, 100.5102), map.markers[0].position)
        assertEquals(LatLng(13.7105, 100.5102), map.cameraPosition!!.target)

        screen.findViewById<TextView>(R.id.tvNearby).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<LinearLayout>(R.id.bottomsheet).visibility)
        assertEquals(listOf(listOf("Charoen Krung Noodle House", "1 Km"), listOf("Talat Noi Kitchen", "3 Km")), nearby(R.id.ivBsNearbyCutlery, 2))
        // Compared as a set, so the check holds whatever order the place markers were added in.
        assertEquals(setOf("Solbezo Riverside", "Charoen Krung Noodle House", "Talat Noi Kitchen"), map.markers.map { it.title }.toSet())
    }
}
