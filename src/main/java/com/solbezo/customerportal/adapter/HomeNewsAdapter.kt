/*
 * Lists news entries as RecyclerView rows, each with a cover image and a title, and forwards row
 * taps by position. Every row is view type 13, which onCreateViewHolder maps to the list_home_item
 * layout; any other type throws. onBindViewHolder casts the entry at the position. setupViewHolder
 * then fills the cover from image640 and the title from newsTitle, and attaches a click handler
 * that calls the ItemListClick registered with setOnItemClickListener.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.view.model.NewsListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.HomeListItemVH

class HomeNewsAdapter(private val mContext: Context, private val newsListModels: ArrayList<NewsListModel>) :
    RecyclerView.Adapter<HomeListItemVH>() {
    /**
     * Holds the last bound entry. It is replaced on each bind and shadowed by a local cast copy.
     */
    private var orderDetailItem: BaseTypeItem? = null
    private var onClickListener: ItemListClick? = null

    interface ItemListClick {
        fun getNewsListPosition(position: Int)
    }

    fun setOnItemClickListener(listener: ItemListClick) {
        onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeListItemVH {
        val v: View
        when (viewType) {
            // news item view type
            13 -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.list_home_item, parent, false)
                return HomeListItemVH(v)
            }
            else -> throw RuntimeException("No match for $viewType.")
        }
    }

    override fun getItemCount(): Int {
        return newsListModels.size
    }

    override fun onBindViewHolder(holder: HomeListItemVH, position: Int) {
        orderDetailItem = newsListModels[position]
        val orderDetailItem = orderDetailItem as NewsListModel

        setupViewHolder(holder, orderDetailItem, position)
    }

    private fun setupViewHolder(itemVH: HomeListItemVH, models: NewsListModel, position: Int) {
        // image640 and newsTitle are both asserted non-null, so an entry missing either one throws
        // while binding.
        itemVH.setIvProjectCover(models.image640!!)
        itemVH.setTvItemTitle(models.newsTitle!!)

        itemVH.constLayoutItem.setOnClickListener() {
            // A tap is ignored when no listener is registered or the holder has lost its adapter
            // position. Otherwise the position captured at bind time is passed on.
            if (onClickListener != null && itemVH.adapterPosition != RecyclerView.NO_POSITION) {
                onClickListener!!.getNewsListPosition(position)
            }
        }

    }

    /**
     * This must stay equal to the single case handled in onCreateViewHolder; changing one without
     * the other makes row creation throw.
     */
    override fun getItemViewType(position: Int): Int {
        return 13
    }
}
