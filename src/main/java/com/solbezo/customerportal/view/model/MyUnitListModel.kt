package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

/**
 * Every instance passes 1 to BaseTypeItem, the only view type MyUnitListAdapter creates. All fields
 * start null.
 */
class MyUnitListModel(type: Int) : BaseTypeItem(1) {
    var projectName: String? = null
    var houseNumber: String? = null
    var unitType: String? = null
    var unitName: String? = null
    var location: String? = null
    var bts: String? = null
    var imageCover: String? = null
}
