/*
 * Carries one billing term of a unit contract: period, due date, amount, barcode, approval status
 * and further receipt fields, all as nullable strings. Only termId, contractId, peroid, duedate,
 * amount, barcode and approvestatus have set... functions. rdate, receipt_url, lastBillUrlData and
 * receiptid are assigned only as properties.
 */
package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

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

    // Java-style forms the callers use (model.setTermId(...))
    @JvmName("getBarcodeOf") fun getBarcode(): String? = barcode
    /**
     * The get... functions return the same fields the properties read. Each has an ...Of JVM name
     * so it does not clash with the property's own getter.
     */
    @JvmName("getContractIdOf") fun getContractId(): String? = contractId
    @JvmName("getTermIdOf") fun getTermId(): String? = termId
    @JvmName("setTermIdOf") fun setTermId(value: String?) { termId = value }
    @JvmName("setContractIdOf") fun setContractId(value: String?) { contractId = value }
    @JvmName("setPeroidOf") fun setPeroid(value: String?) { peroid = value }
    @JvmName("setDuedateOf") fun setDuedate(value: String?) { duedate = value }
    @JvmName("setAmountOf") fun setAmount(value: String?) { amount = value }
    @JvmName("setBarcodeOf") fun setBarcode(value: String?) { barcode = value }
    @JvmName("setApprovestatusOf") fun setApprovestatus(value: String?) { approvestatus = value }
}
