/*
 * Holds one gallery grid cell. init binds the container and the ImageViewListItem, and
 * setGalleryThumbnail passes an image URL to Utils.glideSetupViewUrl, which loads it into that
 * view.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem

class GalleryListItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var constLayoutItem: ConstraintLayout
    var ivGalleryItem: ImageViewListItem

    /**
     * Each holder creates its own Utils instance.
     */
    private val mUtils = Utils()

    init {
        constLayoutItem = itemView.findViewById(R.id.constLayoutItem)
        ivGalleryItem = itemView.findViewById(R.id.ivGalleryItem)
    }

    public fun setGalleryThumbnail(imageUrl: String) {
        mUtils.glideSetupViewUrl(imageUrl, ivGalleryItem)
    }

}
