/*
 * Holds a nearby place name together with its distance as a whole number.
 */
package com.solbezo.customerportal.view.model

class NearbyListModel {
    var nearbyPlaceName: String? = null
    /**
     * Defaults to 0, so a place whose distance is never set reads as 0 rather than as missing.
     */
    var nearbyPlaceKm: Int = 0

    // Java-style forms the callers use (model.setNearbyPlaceName(...))
    @JvmName("getNearbyPlaceKmOf") fun getNearbyPlaceKm(): Int = nearbyPlaceKm
    @JvmName("setNearbyPlaceNameOf") fun setNearbyPlaceName(value: String?) { nearbyPlaceName = value }
    @JvmName("setNearbyPlaceKmOf") fun setNearbyPlaceKm(value: Int) { nearbyPlaceKm = value }
}
