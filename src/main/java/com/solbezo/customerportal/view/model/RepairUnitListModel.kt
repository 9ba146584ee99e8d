/*
 * Links a unit id and unit number to its project id and project name, all nullable strings.
 */
package com.solbezo.customerportal.view.model

class RepairUnitListModel {
    var unit_id : String? = null
    var project_id : String? = null
    var unit_number : String? = null
    var projectName : String? = null
}
