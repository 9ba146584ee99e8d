package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

/**
 * Every instance passes 4 to BaseTypeItem; callers build it both with and without the type. All
 * fields start null.
 */
class ProjectListModel(type: Int = 4) : BaseTypeItem(4) {
    var projectId: String? = null
    var projectName: String? = null
    var projectType: String? = null
    var location: String? = null
    var image640: String? = null
    var bts: String? = null
    var rating: String? = null
}
