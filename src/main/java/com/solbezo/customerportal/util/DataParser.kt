package com.solbezo.customerportal.util

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a places nearby-search reply: one map per entry of "results", with "place_name" (the entry's
 * name) and "lat" / "lng" (geometry.location, as text). A reply that is not such JSON, e.g. the empty
 * text of a failed download, gives the places read before the fault (none for an empty reply).
 */
class DataParser {

    fun parse(jsonData: String): List<HashMap<String, String>> {
        val places = ArrayList<HashMap<String, String>>()
        try {
            val results = JSONObject(jsonData).getJSONArray("results")
            for (i in 0 until results.length()) {
                val place = results.getJSONObject(i)
                val location = place.getJSONObject("geometry").getJSONObject("location")
                val item = HashMap<String, String>()
                item["place_name"] = place.optString("name")
                item["lat"] = location.getString("lat")
                item["lng"] = location.getString("lng")
                places.add(item)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return places
    }
}
