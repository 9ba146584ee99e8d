/*
 * Carries one hot-deal listing as plain nullable strings: project and unit names, type, size and
 * room counts, price, location, nearby transit and four image references. Nothing is parsed or
 * checked here, so price and counts stay as the text they were set to, and a field never assigned
 * reads null.
 */
package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

class HotdealListModel(type: Int) : BaseTypeItem(11) {
    var hotdealId: String? = null
    var hotdealProjectName: String? = null
    var hotdealType: String? = null
    var hotdealAreal: String? = null
    var hotdealBedroom: String? = null
    var hotdealBathroom: String? = null
    var livingroom: String? = null
    var caramount: String? = null
    var hotdealPrice: String? = null
    var hotdealLocation: String? = null
    var hotdealBts: String? = null
    var imageTitle: String? = null
    var imageOriginal: String? = null
    var image1024: String? = null
    var image640: String? = null
    var image340: String? = null
    var hotdealUnitName: String? = null
    var hotdealProjectType: String? = null
}
