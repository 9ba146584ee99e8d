/*
 * Shows inbox messages in two view types chosen by each model's read flag. Both types are inflated
 * from the same layout but wrapped in different holder classes. onBindViewHolder dispatches on the
 * holder's class to setupUnreadView or setupReadView, which fill the title, date and description
 * and wire the row click. Clicks report the holder's current adapter position to the
 * InboxListClick registered through setOnItemClickListener, and are ignored while none is set.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.view.model.InboxListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.InboxReadViewHolder
import com.solbezo.customerportal.view.viewholder.InboxUnreadViewHolder

class InboxListAdapter(
    private val mContext: Context,
    private val mListModel: List<InboxListModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onClickListener: InboxListClick? = null
    private var orderDetailItem: BaseTypeItem? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        orderDetailItem = mListModel[position]
        // A holder of any other class is left unbound; onCreateViewHolder only creates these two.
        if (holder is InboxUnreadViewHolder) {
            setupUnreadView(
                holder, orderDetailItem as InboxListModel
            )
        } else if (holder is InboxReadViewHolder) {
            setupReadView(
                holder,
                orderDetailItem as InboxListModel
            )
        }
    }

    private fun setupReadView(
        viewHolder: InboxReadViewHolder,
        listModel: InboxListModel
    ) {
        viewHolder.tvInboxTitle.text = listModel.title
        viewHolder.tvInboxDate.text = listModel.displayDate
        viewHolder.tvInboxDescription.text = listModel.description
        // llInboxRow is asserted non-null. The listener reads adapterPosition at click time, so it
        // stays correct after items move, and it skips clicks while the holder has no position.
        viewHolder.llInboxRow!!.setOnClickListener {
            if (onClickListener != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) onClickListener!!.getInboxListPosition(
                viewHolder.adapterPosition
            )
        }
    }

    /**
     * Fills the same fields as setupReadView; the read state only shows through which holder class
     * renders the row.
     */
    private fun setupUnreadView(
        holder: InboxUnreadViewHolder,
        listModel: InboxListModel
    ) {
        holder.tvInboxTitle.text = listModel.title
        holder.tvInboxDate.text = listModel.displayDate
        holder.tvInboxDescription.text = listModel.description
        holder.llInboxRow!!.setOnClickListener {
            if (onClickListener != null && holder.adapterPosition != RecyclerView.NO_POSITION) onClickListener!!.getInboxListPosition(
                holder.adapterPosition
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            // These numbers must match getItemViewType; any other value throws RuntimeException.
            3 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_inbox_item, parent, false)
                InboxUnreadViewHolder(view)
            }
            12 -> {
                val view1: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_inbox_item, parent, false)
                InboxReadViewHolder(view1)
            }
            else -> {
                throw RuntimeException("No match for $viewType.")
            }
        }
    }

    // 3 marks unread messages, 12 read ones
    override fun getItemViewType(position: Int): Int {
        // Evaluated per position from the model, so a row only switches holder class after its
        // read flag changes and the adapter is notified.
        return if (!mListModel[position].read) {
            3
        } else 12
    }

    override fun getItemCount(): Int {
        return mListModel.size
    }

    interface InboxListClick {
        fun getInboxListPosition(position: Int)
    }

    fun setOnItemClickListener(listener: InboxListClick) {
        this.onClickListener = listener
    }

}
