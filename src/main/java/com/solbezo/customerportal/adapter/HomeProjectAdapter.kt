/*
 * Binds each project in the supplied list to a row showing its cover image, name, location and BTS
 * text, and marks the favorite toggle from a JSON array held in the app preferences.
 * onBindViewHolder takes the model at the position and hands it to setupViewHolder.
 * setupViewHolder fills the row and attaches listeners that forward row clicks and toggle changes
 * to the ItemListClick registered through setOnItemClickListener. Clicks are ignored until a
 * listener is set. Favorite state is parsed again from preferences on every bind, so a row follows
 * whatever that string holds when it is bound.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.getPreferences
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.ProjectListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.HomeListItemVH

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException

class HomeProjectAdapter(
    private val mContext: Context,
    private val projectListModels: ArrayList<ProjectListModel>
) :
    RecyclerView.Adapter<HomeListItemVH>() {

    private var onClickListener: HomeProjectAdapter.ItemListClick? = null
    /**
     * Overwritten on every bind with the item at the bound position; it only carries the value
     * between the two lines of onBindViewHolder.
     */
    private var orderDetailItem: BaseTypeItem? = null
    private var arrFavoriteProject: JSONArray? = null
    private val mUtils = Utils()
    override fun onBindViewHolder(holder: HomeListItemVH, position: Int) {
        orderDetailItem = projectListModels[position]
        setupViewHolder(holder, orderDetailItem as ProjectListModel, position)
    }

    /**
     * image640, projectName, location, bts and projectId are asserted non-null, so a model missing
     * any of them throws NullPointerException during binding.
     */
    private fun setupViewHolder(itemVH: HomeListItemVH, projectListModel: ProjectListModel, i: Int) {

        mUtils.printLog(
            "ProjectAdapter",
            "Image340",
            projectListModel.image640!!
        )
        itemVH.setIvProjectCover(projectListModel.image640!!)
        itemVH.setTvItemTitle(projectListModel.projectName!!)
        itemVH.setTvProjectPlace(projectListModel.location!!)
        itemVH.setTvProjectBts(projectListModel.bts!!)
        itemVH.constLayoutItem.setOnClickListener {
            if (onClickListener != null && itemVH.adapterPosition != RecyclerView.NO_POSITION) onClickListener!!.getProjectListPosition(
                itemVH.adapterPosition
            )}
        // Parsing only runs when the stored favorite string is non-empty. A malformed value is
        // printed and the toggle keeps the unselected background.
        mUtils.getSetBackgroundFavUnSelect(itemVH.tbItemFav!!, mContext)
        if (getPreferences().favoriteProject!!.isNotEmpty() ) {
            try {
                arrFavoriteProject = JSONArray(getPreferences().favoriteProject!!)
                if (mUtils.existsFavoriteList(arrFavoriteProject!!, projectListModel.projectId!!)) {
                    mUtils.getSetBackgroundFavSelected(itemVH.tbItemFav!!, mContext)
                } else {
                    mUtils.getSetBackgroundFavUnSelect(itemVH.tbItemFav!!, mContext)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // A view keeps one click listener, so this replaces the one set above; this one reports i,
        // the position captured at bind time, rather than the holder's current adapterPosition.
        itemVH.constLayoutItem.setOnClickListener {
            if (onClickListener != null && itemVH.adapterPosition != RecyclerView.NO_POSITION) onClickListener!!.getProjectListPosition(
                i
            )
        }
        // Passes the bind-time position and the toggle itself, so the listener receives the button
        // whose state changed.
        itemVH.tbItemFav!!.setOnCheckedChangeListener { _, _ ->
            if (onClickListener != null && itemVH.adapterPosition != RecyclerView.NO_POSITION) onClickListener!!.favoriteItem(i, itemVH.tbItemFav!!)
        }
    }


    override fun getItemCount(): Int {
        return projectListModels.size
    }

    // Every row uses the same project item view type
    override fun getItemViewType(position: Int): Int {
        return 13
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeListItemVH {
        return when (viewType) {
            // Matches the single type returned by getItemViewType; any other value throws
            // RuntimeException.
            13 -> {
                val view1: View =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_main_project_item, parent, false)
                HomeListItemVH(
                    view1
                )
            }

            else -> throw RuntimeException("No match for $viewType.")
        }
    }

    interface ItemListClick {
        fun getProjectListPosition(position: Int)
        fun favoriteItem(position: Int, mToggleBtn: ToggleButton)
    }

    fun setOnItemClickListener(listener: HomeProjectAdapter.ItemListClick) {
        this.onClickListener = listener
    }

}
