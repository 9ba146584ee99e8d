/*
 * Holds one hot-deal project card. Property initializers resolve every text and image view, the
 * init block then styles them, and each public setter writes a cover URL or text into a single
 * view. Kotlin runs property initializers and the init block in declaration order, so every view
 * is already found when init sets the typeface. The four label fields start as null and change
 * only through their private setters, so their text setters write nothing while a label is null.
 */
package com.solbezo.customerportal.view.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem

class HotdealListItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Holds the full class name, com.solbezo.customerportal.view.viewholder.HotdealListItemVH,
     * which setTvBedroom uses as its log tag.
     */
    private val TAG = javaClass.name
    /**
     * Declared before the init block, so it already exists when init calls getTypeFace.
     */
    private val mUtils = Utils()

    var constLayoutItem: ConstraintLayout = itemView.findViewById(R.id.constHotdealListItem)
    val imageViewListItem: ImageViewListItem = itemView.findViewById(R.id.ivProjectCover)
    val tvProjectName: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoName)
    var tvTypeLabel: TextView? = null
        private set
    val tvLocation: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoLocation)
    val tvBts: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoBts)
    var tvAreaLabel: TextView? = null
        private set
    val tvArea: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoArea)
    var tvBedRoomLabel: TextView? = null
        private set
    val tvBedroom: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoBedRoom)
    var tvBathRoomLabel: TextView? = null
        private set
    val tvBathroom: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoBathRoom)
    val llModelHome: LinearLayout = itemView.findViewById(R.id.llHeaderProjectInfoModelHome)
    val tvLivingroom: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoLivingroom)
    val tvCaramount: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoCaramount)
    val tvPrice: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoPrice)
    private var tvButton: TextView? = null


    init {
        // Name and price get the Utils typeface in bold. Location, BTS, area, bedroom and bathroom
        // get it with no style argument. Living room, car amount and the labels are left
        // untouched.
        tvProjectName.setTypeface(mUtils.getTypeFace(), Typeface.BOLD)
        tvLocation.setTypeface(mUtils.getTypeFace())
        tvBts.setTypeface(mUtils.getTypeFace())
        tvArea.setTypeface(mUtils.getTypeFace())
        tvBedroom.setTypeface(mUtils.getTypeFace())
        tvBathroom.setTypeface(mUtils.getTypeFace())
        tvPrice.setTypeface(mUtils.getTypeFace(), Typeface.BOLD)
        // The favourite toggle is looked up only to hide it, and GONE also frees its layout space.
        val tbItemFav = itemView.findViewById<ToggleButton>(R.id.ivHeaderProjectFav)
        tbItemFav.visibility = View.GONE
    }


    public fun setImageViewListItem(imageUrl: String) {
        mUtils.glideSetupViewUrl(imageUrl, imageViewListItem)
    }

    public fun setTvProjectName(text: String) {
        tvProjectName.setText(text)
    }

    public fun setTvLocation(text: String) {
        tvLocation.setText(text)
    }

    public fun setTvBts(text: String) {
        tvBts.setText(text)
    }

    public fun setTvTypeLabel(text: String) {
        // The ?. operator skips the call while tvTypeLabel is null, and the other label setters
        // work the same way.
        this.tvTypeLabel?.setText(text)
    }

    public fun setTvAreaLabel(text: String) {
        this.tvAreaLabel?.setText(text)
    }

    public fun setTvArea(text: String) {
        tvArea.setText(text)
    }

    public fun setTvBedRoomLabel(text: String) {
        this.tvBedRoomLabel?.setText(text)
    }

    public fun setTvBedroom(text: String) {
        // Logs the text through Utils.printLog under TAG before showing it.
        mUtils.printLog(TAG, "setTvBedroom", text)
        this.tvBedroom.setText(text)
    }

    public fun setTvBathRoomLabel(text: String) {
        this.tvBathRoomLabel?.setText(text)
    }

    public fun setTvBathroom(text: String) {
        this.tvBathroom.setText(text)
    }

    public fun setTvLivingroom(text: String) {
        this.tvLivingroom.setText(text)
    }

    public fun setTvCaramount(text: String) {
        this.tvCaramount.setText(text)
    }

    public fun setTvPrice(text: String) {
        this.tvPrice.setText(text)
    }

    public fun setTvType(text: String) {
    }

}
