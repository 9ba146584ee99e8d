/*
 * Pairs a station id with its display name for a project filter; both are null until set.
 */
package com.solbezo.customerportal.view.model

class ProjectFilerBtsModel {
    var btsStationId: String? = null
    var btsStationName: String? = null
}
