package com.solbezo.customerportal.view.model

/**
 * One entry of the project type filter. typeId is never null, as it is stored in a map of Strings;
 * it starts empty.
 */
class ProjectFilterTypeModel {
    var typeId: String = ""
    var typeName: String? = null
    var typeValue: String? = null
}
