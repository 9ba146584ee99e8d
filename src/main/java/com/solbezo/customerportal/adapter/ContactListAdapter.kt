/*
 * Binds contact entries to RecyclerView rows that show a name, a description and a phone number,
 * each row with map and dial icons. onCreateViewHolder builds list_contact rows, onBindViewHolder
 * takes the entry at the position, and setupViewHolder fills in the text and wires both icon
 * clicks. Taps go to the ContactListClick set through setOnItemClickListener. That listener must
 * be set before any icon is tapped, because both handlers dereference it with !!.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.view.model.ContactListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.ContactViewHolder

class ContactListAdapter(
    private val mContext: Context,
    private val mListModel: List<ContactListModel>
) : RecyclerView.Adapter<ContactViewHolder>() {
    /**
     * Holds the most recently bound entry. onBindViewHolder overwrites it on every bind and then
     * works on a local cast copy with the same name.
     */
    private var orderDetailItem: BaseTypeItem? = null
    private var onClickListener: ContactListClick? = null

    interface ContactListClick {
        fun onClickivToDial(position: Int)
        fun onClickivToMap(position: Int)
    }

    fun setOnItemClickListener(listener: ContactListClick) {
        onClickListener = listener
    }

    /**
     * viewType is not examined, so every row is inflated from list_contact whatever
     * getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_contact, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        orderDetailItem = mListModel[position]
        // The cast always succeeds here, because the list's element type is ContactListModel.
        val orderDetailItem = orderDetailItem as ContactListModel
        setupViewHolder(holder, orderDetailItem, position)
    }

    private fun setupViewHolder(itemVH: ContactViewHolder, models: ContactListModel, position: Int) {
        // contactName, contactDescription and tel are each asserted non-null, so an entry missing
        // any one of them throws during binding.
        itemVH.setTvContactName(models.contactName!!)
        itemVH.setTvContactDescription(models.contactDescription!!)
        itemVH.setTvContactTel(models.tel!!)

        itemVH.ivToMap!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The position is the one captured at bind time, not re-read from the holder when
                // the tap happens.
                onClickListener!!.onClickivToMap(position)
            }
        })

        itemVH.ivToDial!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onClickListener!!.onClickivToDial(position)
            }
        })

    }

    override fun getItemCount(): Int {
        return mListModel.size
    }

    // Every row uses the contact view type
    override fun getItemViewType(position: Int): Int {
        return 12
    }
}
