package com.solbezo.customerportal.view.model

class NearbyListModel {
    var nearbyPlaceName: String? = null
    /**
     * Holds whole numbers only and defaults to 0 when never set.
     */
    var nearbyPlaceKm: Int = 0
}
