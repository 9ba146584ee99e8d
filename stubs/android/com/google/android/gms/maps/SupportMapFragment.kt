// Stand-in for SupportMapFragment of Google's play-services-maps: the real one needs Google Play
// services, which no machine here has. Written from the app's calls (ContactMapFragment,
// ProjectDetailMapFragment): a plain fragment whose map keeps what the app puts on it.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** Declared in layouts as `<fragment android:name="com.google.android.gms.maps.SupportMapFragment">`. */
open class SupportMapFragment : Fragment() {

    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    /** Hands this fragment's map to [callback] on the main thread, after the caller returns. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
