/*
 * Gives each kind of recycler row its own Int, which an adapter can return as a view type to
 * choose a holder.
 */
package com.solbezo.customerportal.view.viewholder

/**
 * All the types of View Holder in the recycler views
 */
object ViewType {

    /**
     * Values run from 1 to 14 with no repeats, so a new type needs an unused number.
     */
    const val TYPE_MYUNIT_LIST: Int = 1
    const val TYPE_NEWS_LIST: Int = 2
    const val TYPE_INBOX_UNREAD: Int = 3
    const val TYPE_PROJECT_LIST: Int = 4
    const val TYPE_GALLERY: Int = 5
    const val TYPE_MODEL_LIST: Int = 6
    const val TYPE_UNIT_LIST: Int = 7

    const val TYPE_RECEIPT: Int = 8
    const val TYPE_RECEIPT_LASTROW: Int = 9

    const val TYPE_REPAIR_LIST: Int = 10

    const val TYPE_HOTDEAL_LIST: Int = 11

    const val TYPE_INBOX_READ: Int = 12

    const val TYPE_HOME_LIST_ITEM: Int = 13
    const val TYPE_CONTACT_LIST: Int = 14

}
