package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

/**
 * Every instance passes 5 to BaseTypeItem. No other model in this package uses 5.
 */
class GalleryModel(type: Int) : BaseTypeItem(5) {
    var title: String? = null
    var original: String? = null
    var image1024: String? = null
    var image640: String? = null
    var image340: String? = null
}
