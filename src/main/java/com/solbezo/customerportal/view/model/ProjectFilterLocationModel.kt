/*
 * Pairs a location id with its display name for a project filter; both are null until set.
 */
package com.solbezo.customerportal.view.model

class ProjectFilterLocationModel {
    var locationId: String? = null
    var locationName: String? = null
}
