package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

/**
 * Every instance passes 13 to BaseTypeItem. All fields start null.
 */
class PromotionHomeListModel(type: Int) : BaseTypeItem(13) {
    var projectId: String? = null
    var projectName: String? = null
    var image640: String? = null
}
