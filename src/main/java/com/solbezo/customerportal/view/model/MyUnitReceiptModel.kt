package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

/**
 * Every instance passes 8 to BaseTypeItem. Amount and dates are strings and start null.
 */
class MyUnitReceiptModel(type: Int) : BaseTypeItem(8) {
    var termId: String? = null
    var contractId: String? = null
    var peroid: String? = null
    var duedate: String? = null
    var amount: String? = null
    var barcode: String? = null
    var approvestatus: String? = null
    var rdate: String? = null
    var receipt_url: String? = null
    var lastBillUrlData: String? = null
    var receiptid: String? = null
}
