package com.solbezo.customerportal.util

import android.os.AsyncTask
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.io.IOException
import java.net.URL

/**
 * Downloads a places nearby-search reply off the main thread, puts a marker for each place found on the map,
 * and hands the reply's text to [listener], both on the main thread. execute takes the map the search is for
 * and the search URL. A failed download hands on an empty text.
 */
@Suppress("DEPRECATION")
class GetNearbyPlacesData(val placeType: String, val latLng: LatLng, private val listener: OnTaskComplete) :
    AsyncTask<Any?, Void, String>() {

    private var map: GoogleMap? = null

    override fun doInBackground(vararg params: Any?): String {
        map = params[0] as GoogleMap?
        return try {
            URL(params[1] as String).readText()
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    override fun onPostExecute(result: String) {
        for (place in DataParser().parse(result)) {
            map?.addMarker(MarkerOptions().position(LatLng(place["lat"]!!.toDouble(), place["lng"]!!.toDouble())).title(place["place_name"]))
        }
        listener.onTaskCompleted(result)
    }
}
