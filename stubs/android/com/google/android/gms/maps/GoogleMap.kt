// Stand-in for GoogleMap, UiSettings, OnMapReadyCallback, CameraUpdate and CameraUpdateFactory of
// Google's play-services-maps (which needs Google Play services, absent here). Written from the app's
// calls only. Nothing is drawn and nothing is tapped: markers, camera and the info-window adapter are kept here to
// be read; the UI settings and the marker-click listener change nothing.
package com.google.android.gms.maps

import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class GoogleMap internal constructor() {

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    /** The markers on the map, in the order they were added. */
    val markers = ArrayList<Marker>()
    var cameraPosition: CameraPosition? = null
        private set
    var isMyLocationEnabled = false
    var infoWindowAdapter: InfoWindowAdapter? = null
        private set
    private val uiSettings = UiSettings()

    fun getUiSettings(): UiSettings = uiSettings

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(options.position!!, options.title)
        markers.add(marker)
        return marker
    }

    /** Removes every marker. */
    fun clear() {
        markers.clear()
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.position
    }

    /** No animation here: the camera ends where the update says at once. */
    fun animateCamera(update: CameraUpdate) {
        cameraPosition = update.position
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
    }
}

class UiSettings internal constructor() {
    fun setCompassEnabled(enabled: Boolean) {
    }

    fun setTiltGesturesEnabled(enabled: Boolean) {
    }

    fun setZoomControlsEnabled(enabled: Boolean) {
    }
}

/** Where the camera goes. */
class CameraUpdate internal constructor(internal val position: CameraPosition)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng?, zoom: Float) = CameraUpdate(CameraPosition(latLng!!, zoom, 0f))

    fun newCameraPosition(cameraPosition: CameraPosition) = CameraUpdate(cameraPosition)
}
