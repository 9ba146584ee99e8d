/*
 * Shows gallery entries as RecyclerView thumbnails and reports taps by position. getItemViewType
 * returns 5 for every row, and 5 is the only type onCreateViewHolder turns into a
 * list_project_gallery row. onBindViewHolder takes the entry at the position, and setupViewHolder
 * sets its image640 thumbnail and a click handler that forwards to the GalleryItemClick set
 * through setOnClickListener.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.view.model.GalleryModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.GalleryListItemVH

class GalleryListAdapter(private val mContext: Context, private val mGalleryModels : ArrayList<GalleryModel>) : RecyclerView.Adapter<GalleryListItemVH>() {
    /**
     * Overwritten on each bind with the current entry. onBindViewHolder then uses a local cast
     * copy with the same name.
     */
    private var orderDetailItem: BaseTypeItem? = null
    private var onClickListener: GalleryItemClick? = null

    interface GalleryItemClick{
        fun getListItemPosition(position: Int)
    }

    fun setOnClickListener(listener: GalleryItemClick){
        onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryListItemVH {
        val v: View
        when (viewType) {
            // gallery item view type
            5 -> {
                v = LayoutInflater.from(mContext).inflate(R.layout.list_project_gallery, parent, false)
                return GalleryListItemVH(v)
            }
        }
        // This is reached only for a type other than 5, which getItemViewType in this adapter
        // never returns.
        throw RuntimeException("No match for: $viewType")
    }

    override fun onBindViewHolder(holder: GalleryListItemVH, position: Int) {
        orderDetailItem = mGalleryModels[position]
        val orderDetailItem = orderDetailItem as GalleryModel

        setupViewHolder(holder, orderDetailItem, position)
    }

    private fun setupViewHolder(itemVH: GalleryListItemVH, model: GalleryModel, position: Int){
        // image640 is asserted non-null, so binding throws for an entry without it.
        itemVH.setGalleryThumbnail(model.image640!!)

        itemVH.constLayoutItem.setOnClickListener{
            // A tap is dropped when no listener is set or the holder no longer has an adapter
            // position, for example while it is being removed. The value reported is the position
            // captured at bind time, not adapterPosition.
            if (onClickListener !=null && itemVH.adapterPosition!= RecyclerView.NO_POSITION){
                onClickListener!!.getListItemPosition(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mGalleryModels.size
    }

    override fun getItemViewType(position: Int): Int {
        return 5
    }
}
