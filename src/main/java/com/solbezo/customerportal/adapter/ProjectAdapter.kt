/*
 * Shows a list of projects in a RecyclerView, with one row per ProjectListModel and every row
 * built from the same layout. Binding fills the cover, title, place and bts fields through the
 * ProjectListVH setters. It then sets how the favourite toggle looks, based on a JSON array of
 * stored favourites kept in preferences. Row taps and toggle changes go to the single
 * ProjectItemClick set through setOnItemClickListener, together with the position the row had when
 * it was bound. When no listener is set, both are ignored.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.getPreferences
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.ProjectListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.ProjectListVH

import org.json.JSONArray
import org.json.JSONException

class ProjectAdapter(
    private var mContext: Context?,
    private val projectListModels: ArrayList<ProjectListModel>
) : RecyclerView.Adapter<ProjectListVH>() {

    /**
     * Null until setOnItemClickListener is called, and both row handlers check it before use.
     */
    private var onClickListener: ProjectItemClick? = null

    /**
     * Parsed again from preferences on every bind, so it only holds the result for the latest row.
     */
    private var arrFavoriteProject: JSONArray? = null
    private var mUtils: Utils = Utils()

    /**
     * Holds the last bound model typed as BaseTypeItem, and onBindViewHolder casts it straight
     * back to ProjectListModel.
     */
    private var orderDetailItem: BaseTypeItem? = null

    fun setOnItemClickListener(listener: ProjectItemClick) {
        this.onClickListener = listener
    }


    override fun getItemCount(): Int {
        return  projectListModels.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every row uses type 4, which is the only case onCreateViewHolder can build.
        return 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectListVH {
        var itemVH: ProjectListVH? = null
        var view: View? = null
        // Any type other than 4 throws, so a new row type needs a case here as well as in
        // getItemViewType.
        when (viewType) {
            4 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.list_project, parent, false)
                itemVH = ProjectListVH(view)

            }
            else -> throw RuntimeException("No match for $viewType.")
        }

        return itemVH
    }

    override fun onBindViewHolder(holder: ProjectListVH, position: Int) {
        orderDetailItem = projectListModels[position]
        setupViewHolder(holder, orderDetailItem as ProjectListModel, position)

    }

    private fun setupViewHolder(itemVH: ProjectListVH, models: ProjectListModel, i : Int) {
        // The constructor's context is replaced by the one Contextor supplies each time a row is
        // bound.
        mContext = Contextor.getInstance().getContext()

        // Each of these model fields must be non-null, or the !! throws during binding.
        itemVH.setIvProjectCover(models.image640!!)
        itemVH.setTvProjectTitle(models.projectName!!)
        itemVH.setTvProjectPlace(models.location!!)
        itemVH.setTvProjectBts(models.bts!!)

        // The toggle starts from the unselected background; the selected one is set only when the
        // stored string is a JSON array that holds this project.
        mUtils.getSetBackgroundFavUnSelect(itemVH.tbProjectFav!!, mContext!!)
        // An empty stored string skips the lookup and keeps the unselected background. Text that
        // is not a JSON array reaches the catch and gives the same result.
        if(getPreferences().favoriteProject!!.isNotEmpty()){
            try{
                arrFavoriteProject = JSONArray(getPreferences().favoriteProject!!)

                // * SET DEFAULT FAVORITE
                if(mUtils.existsFavoriteList(arrFavoriteProject!!, models.projectId!!)){
                    mUtils.getSetBackgroundFavSelected(itemVH.tbProjectFav!!, mContext!!)
                }else{
                    mUtils.getSetBackgroundFavUnSelect(itemVH.tbProjectFav!!, mContext!!)
                }
            }catch (e: JSONException){
                e.printStackTrace()
            }
        }

        // * ON ITEM CLICK
        itemVH.constLayoutItem!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The position passed on is i, captured at bind time. The NO_POSITION check drops
                // taps on a row that has been removed but not yet rebound.
                if(onClickListener != null && itemVH.adapterPosition != RecyclerView.NO_POSITION){
                    onClickListener!!.getListItemPosition(i)
                }
            }
        })

        // Every change of checked state, on or off, calls favoriteItem with the toggle itself, so
        // the listener reads the new state from the button.
        itemVH.tbProjectFav!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if(onClickListener != null && itemVH.adapterPosition != RecyclerView.NO_POSITION){
                onClickListener!!.favoriteItem(i, itemVH.tbProjectFav!!)
            }
        }

    }

    /**
     * Implemented by the host screen; both callbacks receive the list index of the row that was
     * acted on.
     */
    interface ProjectItemClick{
        fun getListItemPosition(position: Int)
        fun favoriteItem(position: Int, mToggleBtn: ToggleButton)
    }

}
