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
import com.solbezo.customerportal.activity.ProjectDetailMapActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjectMapTest {

    @get:Rule
    val standIn = StandInRule()

    private lateinit var screen: ProjectDetailMapActivity
    private lateinit var map: GoogleMap

    /** Project 1's location screen, opened from its menu by a user who lets the app use the location, once its pin is on the map. */
    private fun openMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val menu = standIn.projectMenu(standIn.projectsTab(), 0)
        menu.findViewById<View>(R.id.llMenuLocation).performClick()
        screen = standIn.next(menu, ProjectDetailMapActivity::class.java)
        standIn.waitFor { screen.supportFragmentManager.fragments.isNotEmpty() }
        val mapFragment = screen.supportFragmentManager.fragments[0].childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var ready: GoogleMap? = null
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
        standIn.waitFor { map.markers.size == count + 1 }
        return standIn.rows(screen.findViewById<RecyclerView>(R.id.rvNearbyList), count)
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
        assertEquals(setOf("Solbezo Riverside", "Charoen Krung Noodle House", "Talat Noi Kitchen"), map.markers.map { it.title }.toSet())
    }

    @Test
    fun nearbyListsOneCategoryWithinTenKilometresNearestFirst() {
        openMap()
        screen.findViewById<TextView>(R.id.tvNearby).performClick()
        assertEquals(listOf(listOf("Saphan Taksin station", "1 Km"), listOf("Surasak station", "2 Km"), listOf("On Nut station", "10 Km")),
            nearby(R.id.ivBsNearbyTransport, 3))
        assertEquals(listOf(listOf("Riverside Plaza", "0 Km"), listOf("River City Mall", "2 Km")), nearby(R.id.ivBsNearbyCart, 2))
    }
}
