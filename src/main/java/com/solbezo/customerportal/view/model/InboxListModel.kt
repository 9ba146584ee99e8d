/*
 * Carries one inbox message: ids, text, a target view, a url, time values kept as strings, and a
 * JSONObject that can be stored alongside.
 */
package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

import org.json.JSONObject

class InboxListModel(type: Int) : BaseTypeItem(3) {
    var inboxId: String? = null
    var title: String? = null
    var description: String? = null
    var target_view: String? = null
    var url: String? = null
    var termID: String? = null
    var unixtime: String? = null
    /**
     * Starts false, so a message counts as unread until this is set.
     */
    var read: Boolean = false
    var displayDate: String? = null
    var objData: JSONObject? = null
    var datetime: String? = null
}
