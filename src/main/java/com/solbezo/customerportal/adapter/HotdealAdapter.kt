/*
 * Fills each hot deal row with the project's image, name, location and BTS. It then builds the
 * type, area, room, parking and price lines by joining labels, fetched in the current language
 * through Utils, with the model's values. onBindViewHolder passes the model at the position to
 * setupViewHolder. Row clicks go to the HotdealItemClick registered by setOnItemClickListener and
 * are dropped while none is set. The model-home block is hidden for condo projects.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.HotdealListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.HotdealListItemVH

import java.util.ArrayList

class HotdealAdapter(
    private val mContext: Context,
    private val mHotdealListModels: ArrayList<HotdealListModel>
) :
    RecyclerView.Adapter<HotdealListItemVH>() {

    private var onClickListener: HotdealAdapter.HotdealItemClick? = null
    /**
     * Reassigned on every bind; it only carries the model from the list lookup to the cast.
     */
    private var orderDetailItem: BaseTypeItem? = null
    private var mUtils : Utils = Utils()
    private var mLanguageKey : LanguageKey = LanguageKey()

    override fun onBindViewHolder(holder: HotdealListItemVH, position: Int) {
        orderDetailItem = mHotdealListModels[position]
        setupViewHolder(holder, orderDetailItem as HotdealListModel, position)
    }

    private fun setupViewHolder(holder: HotdealListItemVH, listModel: HotdealListModel, i: Int) {
        holder.setImageViewListItem(listModel.image640!!)

        holder.setTvProjectName(listModel.hotdealProjectName!!)
        // toString() turns a null location or BTS into the text "null" instead of throwing, unlike
        // the asserted fields around it.
        holder.setTvLocation(listModel.hotdealLocation.toString())
        holder.setTvBts(listModel.hotdealBts.toString())

        // Produces "<type label> : <type> - <unit name>"; with type Villa and unit A2, the text
        // after the label is " : Villa - A2".
        holder.setTvType(mUtils.getTextCurrentLanguage(mLanguageKey.project_label_type) +
                " : " + listModel.hotdealType + " - " + listModel.hotdealUnitName)
        // Area text is the label, the area value and two spaces, then the unit label that
        // setAreaLabel picks from the project type, which must be non-null.
        holder.setTvArea(mUtils.getTextCurrentLanguage(mLanguageKey.project_label_area) +
                " : " + listModel.hotdealAreal + "  " + mUtils.setAreaLabel(listModel.hotdealProjectType!!))
        holder.setTvBedroom(listModel.hotdealBedroom +
                " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bedroom))
        holder.setTvBathroom(listModel.hotdealBathroom+
                " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bathroom))

        // hotdealPrice must be non-null; it goes through formatCurrency and sits between the
        // special-price label and the baht label.
        holder.setTvPrice(mUtils.getTextCurrentLanguage(mLanguageKey.project_label_specialprice)+
                " " + mUtils.formatCurrency(listModel.hotdealPrice!!) + " " +
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_baht))

        // The comparison ignores case, so a project type that differs from the condo string
        // resource only in letter case still hides the block.
        if (listModel.hotdealProjectType.equals(mContext.resources.getString(R.string.project_type_condo),true)) {
            holder.llModelHome.visibility = View.GONE
        } else {
            holder.llModelHome.visibility = View.VISIBLE
        }

        // livingroom and caramount are asserted non-null and throw NullPointerException when
        // missing.
        holder.setTvLivingroom(listModel.livingroom!! + " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_livingroom))
        holder.setTvCaramount(mUtils.getTextCurrentLanguage(mLanguageKey.project_label_parking)+
                " " + listModel.caramount!! + " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_cars))

        holder.constLayoutItem.setOnClickListener {
            if (onClickListener != null && holder.adapterPosition != RecyclerView.NO_POSITION) onClickListener!!.getHotdealListPosition(
                holder.adapterPosition
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotdealListItemVH {
        return when (viewType) {
            11 -> {
                // Inflates with the adapter's context rather than the parent's. It still takes
                // layout params from parent without adding the view to it.
                val view =
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.list_hotdeal, parent, false)
                HotdealListItemVH(view)
            }

            else -> throw RuntimeException("No match for $viewType.")
        }
    }

    // Every row uses the same hot deal item view type
    override fun getItemViewType(position: Int): Int {
        return 11
    }

    override fun getItemCount(): Int {
        return mHotdealListModels.size
    }

    interface HotdealItemClick {
        fun getHotdealListPosition(position: Int)
    }

    fun setOnItemClickListener(listener: HotdealAdapter.HotdealItemClick) {
        this.onClickListener = listener
    }
}
