package com.solbezo.customerportal.view.model

/**
 * One advertisement page of the home slider. All fields start null.
 */
class AdvertisementListModel {
    var id: String? = null
    var title: String? = null
    var date: String? = null
    var image1024: String? = null
    var image640: String? = null
    var image340: String? = null
}
