package com.solbezo.customerportal.view.model

/**
 * Plain holder that does not extend BaseTypeItem. Id and name start null.
 */
class SortProjectTowerModel {
    var sortTowerID: String? = null
    var sortTowerName: String? = null
}
