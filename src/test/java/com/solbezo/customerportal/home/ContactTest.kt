/*
 * Drives the phone book under Robolectric from the home tile through its list, the dial intent and
 * the map screen, checking each against the data that StandInRule's API replies supply. The test
 * opens home, taps the contact tile and waits for three rows, then clicks the second row's icons
 * in order. Dialing only records an intent that the activity's shadow reads back. Mapping starts
 * ContactMapActivity, whose map fragment is queried asynchronously for its markers.
 */
package com.solbezo.customerportal.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.idle
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.activity.ContactActivity
import com.solbezo.customerportal.activity.ContactMapActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactTest {

    @get:Rule
    val standIn = StandInRule()

    // The phone book from the home tile; a contact's dial icon dials it, its map icon puts it on the map.
    @Test
    fun phoneBookDialsAndMapsAContact() {
        standIn.useLanguage("en")
        val phoneBook = standIn.tap(standIn.openHome(), R.id.conLayoutContact, ContactActivity::class.java)
        val list = phoneBook.findViewById<RecyclerView>(R.id.rvContact)
        // Rows bind only after the API reply arrives, so the test polls until all three exist
        // before reading row 1.
        standIn.waitFor { list.childCount == 3 }

        assertEquals("Phone book", texts(phoneBook.findViewById(R.id.tvToolbarLogin)).single())
        val riverside = list.getChildAt(1)
        assertEquals(listOf("Solbezo Riverside sales office", "024-401-177", "Daily 10:00-19:00"), texts(riverside))

        riverside.findViewById<View>(R.id.ivToDial).performClick()
        val dial = shadowOf(phoneBook).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number is shown with dashes but dialed without them: 024-401-177 becomes
        // tel:024401177.
        assertEquals("tel:024401177", dial.dataString)

        riverside.findViewById<View>(R.id.ivToMap).performClick()
        val map = standIn.next(phoneBook, ContactMapActivity::class.java)
        idle()
        // The map fragment is nested: the activity's first fragment holds it in its child fragment
        // manager under R.id.map.
        val mapFragment = map.supportFragmentManager.fragments[0].childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var markers: List<Marker>? = null
        // getMapAsync answers later, so markers stays null until the callback copies the map's
        // markers, and waitFor below loops until then.
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                markers = googleMap.markers.toList()
            }
        })
        standIn.waitFor { markers != null }
        assertEquals("Solbezo Riverside sales office", markers!!.single().title)
        assertEquals(LatLng(13.72, 100.5086), markers!!.single().position)
        assertEquals("Map", texts(map.findViewById(R.id.tvToolbarLogin)).single())
    }
}
