/*
 * Holds one floor option: its id, the id of the project it belongs to, and its name.
 */
package com.solbezo.customerportal.view.model

class SortProjectFloorModel {
    var floorId: String? = null
    var floorProjectId: String? = null
    var floorFloorName: String? = null
}
