/*
 * Carries one repair case for a unit list: id, case number, topic, detail, status and update date,
 * all kept as nullable text with no parsing.
 */
package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

class MyUnitRepairListModel(type: Int) : BaseTypeItem(10) {
    var caseId: String? = null
    var caseNo: String? = null
    var topic: String? = null
    var detail: String? = null
    var issueStatus: String? = null
    var updateDate: String? = null
}
