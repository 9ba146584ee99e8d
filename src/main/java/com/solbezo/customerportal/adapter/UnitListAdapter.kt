/*
 * Binds each ProjectUnitListModel into an inflated list_unit row, writing localized
 * label-and-value text for unit, area, bedrooms, bathrooms, price and, when present, building and
 * floor. It then styles the row's toggle as a favorite when the unit id appears in the JSON array
 * held in preferences.favoriteUnit. Every position reports view type 7, the only type
 * onCreateViewHolder accepts. Row taps and toggle changes go to the UnitItemClick listener set
 * through setOnItemClickListener, using the holder's adapter position at the moment of the event.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.ProjectUnitListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.UnitListItemVH

import org.json.JSONArray
import org.json.JSONException

/**
 * The list is held by reference and getItemCount reads its size directly, so the row count follows
 * its current contents.
 */
class UnitListAdapter(context: Context?, private val projectListModels: ArrayList<ProjectUnitListModel>) : RecyclerView.Adapter<UnitListItemVH>() {
    /**
     * Replaced with the Contextor context on every bind, so the constructor argument is only a
     * starting value.
     */
    private var mContext: Context? = context
    private var onClickListener: UnitItemClick? = null
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    /**
     * Re-parsed from preferences on each bind, so it holds the most recently parsed favorites
     * array.
     */
    private var arrFavoriteObject: JSONArray? = null
    private var orderDetailItem: BaseTypeItem? = null

    /**
     * The toggle itself is passed to favoriteItem so the receiver can restyle it after changing
     * the stored favorites.
     */
    interface UnitItemClick {
        fun getListItemPosition(position: Int)
        fun favoriteItem(position: Int, mToggleBtn: ToggleButton)
    }

    /**
     * The click lambdas read onClickListener when they fire, so a listener set after binding still
     * receives events; while it is null, taps and toggles are ignored.
     */
    fun setOnItemClickListener(listener: UnitItemClick) {
        onClickListener = listener
    }

    override fun getItemCount(): Int {
        return projectListModels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitListItemVH {
        val viewHolder: UnitListItemVH
        val inflater = LayoutInflater.from(parent.context)

        // Only 7 is accepted, matching getItemViewType; any other type throws.
        when (viewType) {
            7 -> {
                val view = inflater.inflate(R.layout.list_unit, parent, false)
                viewHolder = UnitListItemVH(view)
            }
            else -> throw RuntimeException("No match for $viewType.")
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: UnitListItemVH, position: Int) {
        orderDetailItem = projectListModels[position]

        val ordersDetail = projectListModels[position]
        ordersDetail.let { setupViewHolder(holder, it) }
    }

    private fun setupViewHolder(holder: UnitListItemVH, models: ProjectUnitListModel) {
        mContext = Contextor.getInstance().context
        var startPrice: String
        val typeUnit = models.unitType
        var building: String? = ""
        var floor: String? = ""

        // unitType, building, floor, price, projectType and unitId all go through !!, so a null in
        // any of them throws during binding.
        holder.setTvModelTypeName(typeUnit!!)
        holder.tvModelTypeName.visibility = View.GONE

        // Both branches set visibility because holders are recycled and would otherwise keep the
        // previous row's state.
        if (models.building!!.isNotEmpty()) {
            building = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_building) + " : " + models.building
            holder.tvBuilding.visibility = View.VISIBLE
            holder.setTvBuilding(building)
        } else {
            holder.tvBuilding.visibility = View.GONE
        }

        if (models.floor!!.isNotEmpty()) {
            floor = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_floor) + " : " + models.floor
            holder.tvFloor.visibility = View.VISIBLE
            holder.setTvFloor(floor)
        } else {
            holder.tvFloor.visibility = View.GONE
        }


        // An empty price still shows the start label followed by " : " with nothing after it.
        startPrice = if (models.price!!.isNotEmpty()) {
            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_start) + " : " + mUtils.formatCurrency(models.price!!) + " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_baht)
        } else {
            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_start) + " : "
        }


        holder.setTvType(models.unitType!!)
        holder.setTvUnit(mUtils.getTextCurrentLanguage(mLanguageKey.project_label_unit) + " : " + models.unitname)
        // The area unit text comes from setAreaLabel for the model's projectType.
        holder.setTvArea(mUtils.getTextCurrentLanguage(mLanguageKey.project_label_area) + " : " + models.area + " " + mUtils.setAreaLabel(models.projectType!!))
        holder.setTvBedroom(mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bedroom) + " : " + models.bedroom)
        holder.setTvBathroom(mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bathroom) + " : " + models.bathroom)
        holder.setTvPrice(startPrice)
        holder.setTvButton(mUtils.getTextCurrentLanguage(mLanguageKey.button_booking))

        // An empty preference or an id not in the array gives the unselected style, and a found id
        // gives the selected style; on a JSONException the toggle keeps whatever style it had
        // before.
        if(!TextUtils.isEmpty(preferences.favoriteUnit)) {
            try {
                arrFavoriteObject = JSONArray(preferences.favoriteUnit)

                if (mUtils.existsFavoriteList(arrFavoriteObject!!, models.unitId!!)) {
                    mUtils.getSetBackgroundFavSelected(holder.getToggleButton(), mContext!!)
                } else mUtils.getSetBackgroundFavUnSelect(holder.getToggleButton(), mContext!!)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        else mUtils.getSetBackgroundFavUnSelect(holder.getToggleButton(), mContext!!)

        holder.constraintLayout.setOnClickListener {
            onClickListener?.let {
                // The position is read when the click happens, not when the row was bound, so a
                // row that has moved reports its current index, and NO_POSITION is skipped.
                val adapterPosition = holder.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    it.getListItemPosition(adapterPosition)
                }
            }
        }


        // A new listener replaces the old one on each bind; isChecked is not passed on.
        holder.getToggleButton().setOnCheckedChangeListener { buttonView, isChecked ->
            onClickListener?.let {
                val adapterPosition = holder.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    it.favoriteItem(adapterPosition, holder.getToggleButton())
                }
            }
        }
    }

    /**
     * A single constant type for all rows, checked against in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return 7
    }
}
