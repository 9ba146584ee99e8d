/*
 * Wraps one gallery thumbnail cell and passes image loading for a URL to a Utils helper.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem

class ThumbnailVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var ivGalleryItem: ImageViewListItem = itemView.findViewById(R.id.ivProjectContentListGallery)

    /**
     * Each holder creates and keeps its own Utils instance.
     */
    private val mUtils: Utils = Utils()

    /**
     * Call on every bind; the URL goes to glideSetupViewUrl with this cell's image view.
     */
    fun setGalleryThumbnail(imageUrl: String){
        mUtils.glideSetupViewUrl(imageUrl, ivGalleryItem)
    }

}
