/*
 * Holds one tower option as an id and a name, both nullable strings.
 */
package com.solbezo.customerportal.view.model

class SortProjectTowerModel {
    var sortTowerID: String? = null
    var sortTowerName: String? = null

    // Java-style forms the callers use (model.setSortTowerID(...))
    @JvmName("getSortTowerIDOf") fun getSortTowerID(): String? = sortTowerID
    /**
     * These functions read and write the same two fields as the properties. Their ...Of JVM names
     * keep them from clashing with the property accessors, which Java callers keep using.
     */
    @JvmName("getSortTowerNameOf") fun getSortTowerName(): String? = sortTowerName
    @JvmName("setSortTowerIDOf") fun setSortTowerID(value: String?) { sortTowerID = value }
    @JvmName("setSortTowerNameOf") fun setSortTowerName(value: String?) { sortTowerName = value }
}
