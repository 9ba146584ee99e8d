/*
 * Pairs a station id with its display name for a project filter; both are null until set.
 */
package com.solbezo.customerportal.view.model

class ProjectFilerMrtModel {
    var mrtStationId: String? = null
    var mrtStationName: String? = null
}
