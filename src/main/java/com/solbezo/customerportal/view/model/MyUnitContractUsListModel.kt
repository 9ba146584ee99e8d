/*
 * Pairs a contract id with a contact name; both are nullable and null until set.
 */
package com.solbezo.customerportal.view.model

class MyUnitContractUsListModel {
    var contractId : String? = null
    var contactName : String? = null
}
