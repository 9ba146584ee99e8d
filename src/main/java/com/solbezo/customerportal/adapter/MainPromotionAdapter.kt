/*
 * Shows PromotionHomeListModel entries in a single-layout RecyclerView, loads each entry's
 * image640 into a HomeListItemVH and reports taps through ItemListClick. getItemViewType returns
 * 13 for every position, and 13 is the only type onCreateViewHolder accepts. onBindViewHolder
 * passes each entry to setupViewHolder, which sets the image and attaches the tap handler.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.PromotionHomeListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.HomeListItemVH

class MainPromotionAdapter(private val mContext: Context, private val projectListModels: ArrayList<PromotionHomeListModel>) :
    RecyclerView.Adapter<HomeListItemVH>() {
    private val mUtils: Utils = Utils()
    private var onClickListener: ItemListClick? = null
    private var orderDetailItem: BaseTypeItem? = null

    interface ItemListClick {
        fun getNewsListPosition(position: Int)
    }

    fun setOnItemClickListener(listener: ItemListClick) {
        onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeListItemVH {
        val viewHolder: HomeListItemVH
        when (viewType) {
            // the only view type of this list
            13 -> {
                val ivReceiptList = LayoutInflater.from(parent.context).inflate(R.layout.list_home, parent, false)
                viewHolder = HomeListItemVH(ivReceiptList)
            }
            else -> throw RuntimeException("No match for $viewType.")
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return projectListModels.size
    }

    override fun getItemViewType(position: Int): Int {
        return 13
    }

    override fun onBindViewHolder(holder: HomeListItemVH, position: Int) {
        // Storing the entry in the BaseTypeItem field means PromotionHomeListModel has to be a
        // BaseTypeItem subtype for this to compile.
        orderDetailItem = projectListModels[position]
        val orderItem = orderDetailItem as PromotionHomeListModel
        setupViewHolder(holder, orderItem, position)
    }

    private fun setupViewHolder(itemVH: HomeListItemVH, models: PromotionHomeListModel, position: Int) {
        // image640 must be non-null; it is logged and then handed to the holder to display.
        mUtils.printLog("ProjectAdapter", "Image340", models.image640!!)
        itemVH.setIvProjectCover(models.image640!!)
        // The position is read at tap time rather than bind time; a NO_POSITION result (holder not
        // tied to an item, e.g. during removal) or a missing listener makes the tap a no-op.
        itemVH.constLayoutItem.setOnClickListener {
            if (onClickListener != null) {
                val postion = itemVH.adapterPosition
                if (postion != RecyclerView.NO_POSITION) {
                    onClickListener!!.getNewsListPosition(postion)
                }
            }
        }
    }
}
