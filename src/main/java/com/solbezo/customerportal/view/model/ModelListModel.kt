package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

/**
 * Every instance passes 6 to BaseTypeItem. Area, room counts and price are strings and must be
 * parsed before comparing.
 */
class ModelListModel(type: Int) : BaseTypeItem(6) {
    var modelId: String? = null
    var modelType: String? = null
    var modelArea: String? = null
    var bedRoom: String? = null
    var bathRoom: String? = null
    var livingroom: String? = null
    var caramount: String? = null
    var price: String? = null
    var title: String? = null
    var imageOriginal: String? = null
    var image1024: String? = null
    var image640: String? = null
    var image340: String? = null
    var modelProjectType: String? = null
}
