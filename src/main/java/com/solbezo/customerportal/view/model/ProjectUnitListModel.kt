/*
 * Carries one unit of a project: building, floor, type, name, area, room counts, price and project
 * type. Every value is nullable text, so fields that look numeric are neither validated nor
 * converted here.
 */
package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

class ProjectUnitListModel(type: Int) : BaseTypeItem(7) {
    var unitId: String? = null
    var building: String? = null
    var floor: String? = null
    var unitType: String? = null
    var unitname: String? = null
    var area: String? = null
    var bedroom: String? = null
    var bathroom: String? = null
    var price: String? = null
    var projectType: String? = null
}
