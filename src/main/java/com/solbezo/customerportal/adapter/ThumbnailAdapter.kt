/*
 * Shows gallery thumbnails in a RecyclerView, binding each GalleryModel's image340 into a
 * ThumbnailVH built from one layout. Tapping a thumbnail image reports its bound position to the
 * GalleryItemClick set with setOnClickListener. Nothing is reported while no listener is set or
 * while the holder has no adapter position.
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
import com.solbezo.customerportal.view.viewholder.ThumbnailVH

class ThumbnailAdapter(
    private val mContext: Context,
    private val mGalleryModels: ArrayList<GalleryModel>
) : RecyclerView.Adapter<ThumbnailVH>() {

    private var onClickListener: GalleryItemClick? = null

    /**
     * Holds the last bound model typed as BaseTypeItem, and onBindViewHolder casts it back to
     * GalleryModel.
     */
    private var orderDetailItem: BaseTypeItem? = null

    fun setOnClickListener(listener: GalleryItemClick) {
        this.onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailVH {
        var itemVH: ThumbnailVH? = null
        var view: View? = null
        // The only type that can be built is 5, which getItemViewType returns for every position;
        // any other value throws.
        when (viewType) {
            5 -> {
                // Inflates with the adapter's own context rather than the parent's. Passing parent
                // with false supplies layout parameters without attaching the view.
                view = LayoutInflater.from(mContext).inflate(R.layout.view_gallery_thumbnail, parent, false)
                itemVH = ThumbnailVH(view)
            }
            else -> throw java.lang.RuntimeException("No match for: $viewType")
        }
        return itemVH
    }

    override fun onBindViewHolder(holder: ThumbnailVH, position: Int) {
        orderDetailItem = mGalleryModels[position]
        setupViewHolder(holder, orderDetailItem as GalleryModel, position)
    }

    private fun setupViewHolder(itemVH: ThumbnailVH, galleryModel: GalleryModel, i : Int) {

        // image340 must be non-null, or binding throws.
        itemVH.setGalleryThumbnail(galleryModel.image340!!)

        itemVH.ivGalleryItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // i is the position at bind time, and the NO_POSITION check skips holders that are
                // no longer tied to an item.
                if(onClickListener != null && itemVH.adapterPosition != RecyclerView.NO_POSITION){
                    onClickListener!!.getListItemPosition(i)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return  mGalleryModels.size
    }

    override fun getItemViewType(position: Int): Int {
        return 5
    }

    /**
     * Implemented by the host screen to learn which thumbnail was tapped.
     */
    interface GalleryItemClick{
        fun getListItemPosition(position: Int)
    }
}
