// Stand-in for LatLng, Marker, MarkerOptions, BitmapDescriptor(Factory) and CameraPosition of Google's play-services-maps (which
// needs Google Play services, absent here). Written from the app's calls only.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

data class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng): MarkerOptions {
        position = latLng
        return this
    }

    fun title(title: String?): MarkerOptions {
        this.title = title
        return this
    }

    fun icon(icon: BitmapDescriptor?): MarkerOptions {
        this.icon = icon
        return this
    }
}

class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)
}

/** Made by GoogleMap.addMarker; its info window never opens here (nothing taps it). */
class Marker internal constructor(val position: LatLng, val title: String?) {
    val isInfoWindowShown = false
}

class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float) {

    class Builder {
        private var target: LatLng? = null
        private var zoom = 0f
        private var tilt = 0f

        fun target(target: LatLng?): Builder {
            this.target = target
            return this
        }

        fun zoom(zoom: Float): Builder {
            this.zoom = zoom
            return this
        }

        fun tilt(tilt: Float): Builder {
            this.tilt = tilt
            return this
        }

        fun build() = CameraPosition(target!!, zoom, tilt)
    }
}
