/*
 * Carries one news item for a list: id, title, display date, month and year held as separate
 * strings, two image references and a location.
 */
package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

class NewsListModel(type: Int) : BaseTypeItem(2) {
    var newsId: String? = null
    var newsTitle: String? = null
    var displayDate: String? = null
    var datemonth: String? = null
    var dateyear: String? = null
    var image640: String? = null
    var image340: String? = null
    var location: String? = null
}
