package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

/**
 * Every instance passes 14 to BaseTypeItem. Callers both set the fields through setX(...) and read
 * them as properties, so the fields are plain JVM fields beside the setters. A coordinate never set
 * is 0.0.
 */
class ContactListModel : BaseTypeItem(14) {
    @JvmField var contactId: String? = null
    @JvmField var contactName: String? = null
    @JvmField var contactDescription: String? = null
    @JvmField var tel: String? = null
    @JvmField var lat: Double = 0.0
    @JvmField var lng: Double = 0.0

    fun setContactId(contactId: String?) { this.contactId = contactId }
    fun setContactName(contactName: String?) { this.contactName = contactName }
    fun setContactDescription(contactDescription: String?) { this.contactDescription = contactDescription }
    fun setTel(tel: String?) { this.tel = tel }
    fun setLat(lat: Double) { this.lat = lat }
    fun setLng(lng: Double) { this.lng = lng }
}
