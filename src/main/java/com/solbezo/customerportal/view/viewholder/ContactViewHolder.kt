/*
 * Holds the views of one contact row in a RecyclerView and fills in its name, description and
 * phone text. The views are looked up once in init and kept in nullable fields. The setters
 * dereference those fields with !!, so if the layout lacks one of these ids, the matching setter
 * throws when it is called.
 */
package com.solbezo.customerportal.view.viewholder

import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils

class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var constContactListItem: ConstraintLayout?
    var tvContactName: TextView?
    var tvContactDescription: TextView?
    var tvContactTel: TextView?
    var ivToMap: ImageView?
    var ivToDial: ImageView?

    private val mUtils = Utils()

    init {
        constContactListItem = itemView.findViewById(R.id.constContactListItem)
        tvContactName = itemView.findViewById(R.id.tvContactName)
        tvContactDescription = itemView.findViewById(R.id.tvContactDescription)
        tvContactTel = itemView.findViewById(R.id.tvContactTel)
        // ivToMap and ivToDial are only looked up here; this class attaches no listener to them.
        ivToMap = itemView.findViewById(R.id.ivToMap)
        ivToDial = itemView.findViewById(R.id.ivToDial)
    }

    public fun setTvContactName(text: String) {
        tvContactName!!.setText(text)
    }

    public fun setTvContactDescription(text: String) {
        mUtils.setupTextViewHtml(text, tvContactDescription!!)
    }

    /**
     * Strips every whitespace character before formatting, so "081 234 5678" reaches
     * PhoneNumberUtils.formatNumber as "0812345678".
     */
    public fun setTvContactTel(text: String) {
        val formatedPhoneNum = PhoneNumberUtils.formatNumber(text.replace("\\s".toRegex(), ""))
        tvContactTel!!.setText(formatedPhoneNum)
    }
}
