package com.solbezo.customerportal.util

import android.os.AsyncTask
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import java.net.URL

/**
 * Downloads a places nearby-search reply off the main thread and hands its text to [listener] on the
 * main thread. execute takes the map the search is for and the search URL. A failed download hands on
 * an empty text.
 */
@Suppress("DEPRECATION")
class GetNearbyPlacesData(val placeType: String, val latLng: LatLng, private val listener: OnTaskComplete) :
    AsyncTask<Any?, Void, String>() {

    override fun doInBackground(vararg params: Any?): String {
        return try {
            URL(params[1] as String).readText()
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    override fun onPostExecute(result: String) {
        listener.onTaskCompleted(result)
    }
}
