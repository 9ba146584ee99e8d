/*
 * Renders ModelListModel entries as cards in a RecyclerView with one layout, filling in type,
 * area, room counts, parking and starting price. Each value gets a label looked up through Utils
 * and LanguageKey. getItemViewType returns 6 for every position, and onCreateViewHolder inflates
 * list_project_model_custom for it. onBindViewHolder passes the item to setupViewHolder, which
 * sets every field and attaches a handler. That handler reports the current adapter position
 * through the ModelItemClick listener set by setOnClickListerner.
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
import com.solbezo.customerportal.view.model.ModelListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.ProjectModelListItemVH

class ModelListAdapter(private val mContext: Context, private val models: ArrayList<ModelListModel>) :
    RecyclerView.Adapter<ProjectModelListItemVH>() {

    private var onClickListerner: ModelItemClick? = null
    /**
     * Holds the entry being bound and is overwritten on every bind; storing a ModelListModel here
     * requires it to be a BaseTypeItem subtype.
     */
    private var orderDetailItem: BaseTypeItem? = null
    private var mUtils: Utils = Utils()
    private var mLanguageKey: LanguageKey = LanguageKey()

    interface ModelItemClick {
        fun getListItemPosition(position: Int)
    }

    fun setOnClickListerner(listerner: ModelItemClick) {
        onClickListerner = listerner
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectModelListItemVH {
        val viewHolder: ProjectModelListItemVH
        when (viewType) {
            // the only view type of this list
            6 -> {
                // Inflates with the adapter's constructor context, not parent.context, so the
                // layout takes that context's theme.
                val modelListItem = LayoutInflater.from(mContext).inflate(
                    R.layout.list_project_model_custom,
                    parent, false
                )
                viewHolder = ProjectModelListItemVH(modelListItem)
            }
            else -> throw RuntimeException("No match for: $viewType")
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ProjectModelListItemVH, position: Int) {
        orderDetailItem = models[position]
        val orderItem = orderDetailItem as ModelListModel
        setupViewHolder(holder, orderItem, position)
    }

    private fun setupViewHolder(
        holder: ProjectModelListItemVH,
        model: ModelListModel, position: Int
    ) {
        // Each field read with !! in this method (image640, modelType, modelProjectType, bedRoom,
        // bathRoom, livingroom, caramount, price) must be non-null, or binding throws a
        // NullPointerException.
        holder.setImageViewListItem(model.image640!!)
        holder.setTvModelTypeLabel(
            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_type))
        holder.setTvModelType(model.modelType!!)

        holder.setTvModelAreaLabel(
            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_area))
        // The area text is modelArea's string form, a space, then whatever setAreaLabel returns
        // for modelProjectType; e.g. modelArea 120 gives "120 " followed by that unit text.
        holder.setTvModelArea(
            model.modelArea.toString() + " " + mUtils.setAreaLabel(
                model.modelProjectType!!
            ))

        holder.setTvModelBedRoomLabel(
            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bedroom))
        holder.setTvModelBedroom(model.bedRoom!!)

        holder.setTvModelBathRoomLabel(
            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bathroom))
        holder.setTvModelBathroom(model.bathRoom!!)


        // Case-insensitive match against the project_type_condo string resource; condo models hide
        // llModelHome, and every other type shows it, including a null modelProjectType, which
        // compares false.
        val isCondo = model.modelProjectType
            .equals(mContext.resources.getString(R.string.project_type_condo), true)
        if (isCondo)
            holder.llModelHome.visibility = View.GONE
        else
            holder.llModelHome.visibility = View.VISIBLE

        holder.setTvModelLivingroomLabel(
            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_livingroom))
        holder.setTvModelLivingroom(model.livingroom!!)

        holder.setTvModelCaramountLabel(
            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_parking))
        // For example, caramount "2" becomes "2" plus a space and the cars label.
        holder.setTvModelCaramount((model.caramount!!
                + " " +
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_cars)))
        holder.setTvModelPriceLabel(
            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_start))

        // An empty price clears tvModelPrice. Otherwise the price goes through
        // formatCurrency and gets the baht label appended.
        if (model.price!!.isNotEmpty()) {
            holder.setTvModelPrice(mUtils.formatCurrency(
                model.price!!
            ) + " " +
                    mUtils.getTextCurrentLanguage(mLanguageKey.project_label_baht))
        } else {
            holder.setTvModelPrice("")
        }

        holder.setTvButton(mUtils.getTextCurrentLanguage(mLanguageKey.button_booking))

        // The position is read when tapped, so it reflects moves since binding; NO_POSITION or an
        // unset listener makes the tap do nothing.
        holder.constLayoutItem.setOnClickListener {
            if (onClickListerner != null) {
                val postion = holder.adapterPosition
                if (postion != RecyclerView.NO_POSITION) {
                    onClickListerner!!.getListItemPosition(postion)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        return 6
    }

}
