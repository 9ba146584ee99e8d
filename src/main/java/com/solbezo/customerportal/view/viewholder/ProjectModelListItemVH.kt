/*
 * Binds one project-model row in a RecyclerView. Every view is looked up once at construction into
 * a non-null field. The init block then sets the typeface from mUtils on all fifteen TextViews, so
 * the setters only have to write text. Label setters append " : " so that a label and its value
 * read as a pair, while value setters write their text unchanged. The cover image is handed to
 * mUtils with the stored image view, so no setter repeats a findViewById lookup.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem

class ProjectModelListItemVH(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val mUtils: Utils = Utils()
    /**
     * constLayoutItem uses the same id that ProjectListVH reads, so both row layouts share that
     * container id.
     */
    var constLayoutItem: ConstraintLayout = itemView.findViewById(R.id.constLayoutItem)
    val imageViewListItem: ImageViewListItem = itemView.findViewById(R.id.ivProjectCover)
    val tvModelTypeLabel: TextView = itemView.findViewById(R.id.tvModelTypeLabel)
    val tvModelType: TextView = itemView.findViewById(R.id.tvModelType)
    val tvModelAreaLabel: TextView = itemView.findViewById(R.id.tvModelAreaLabel)
    val tvModelArea: TextView = itemView.findViewById(R.id.tvModelArea)
    val tvModelBedRoomLabel: TextView = itemView.findViewById(R.id.tvModelBedRoomLabel)
    val tvModelBedroom: TextView = itemView.findViewById(R.id.tvModelBedroom)
    val tvModelBathRoomLabel: TextView = itemView.findViewById(R.id.tvModelBathRoomLabel)
    val tvModelBathroom: TextView = itemView.findViewById(R.id.tvModelBathroom)
    /**
     * llModelHome gets no typeface and no setter here. It is only exposed as a field for outside
     * code.
     */
    val llModelHome: LinearLayout = itemView.findViewById(R.id.llModelHome)
    val tvModelLivingroomLabel: TextView = itemView.findViewById(R.id.tvModelLivingroomLabel)
    val tvModelLivingroom: TextView = itemView.findViewById(R.id.tvModelLivingroom)
    val tvModelCaramountLabel: TextView = itemView.findViewById(R.id.tvModelCaramountLabel)
    val tvModelCaramount: TextView = itemView.findViewById(R.id.tvModelCaramount)
    val tvModelPriceLabel : TextView = itemView.findViewById(R.id.tvModelPriceLabel)
    val tvModelPrice: TextView = itemView.findViewById(R.id.tvModelPrice)
    val tvButton: TextView = itemView.findViewById(R.id.tvButton)

    /**
     * Typefaces are applied here once per holder rather than on each bind, so recycled rows keep
     * them without repeating the work. getTypeFace is called separately for each view, fifteen
     * calls per holder.
     */
    init {
        tvModelTypeLabel.setTypeface(mUtils.getTypeFace());
        tvModelType.setTypeface(mUtils.getTypeFace());
        tvModelAreaLabel.setTypeface(mUtils.getTypeFace());
        tvModelArea.setTypeface(mUtils.getTypeFace());
        tvModelBedRoomLabel.setTypeface(mUtils.getTypeFace());
        tvModelBedroom.setTypeface(mUtils.getTypeFace());
        tvModelBathRoomLabel.setTypeface(mUtils.getTypeFace());
        tvModelBathroom.setTypeface(mUtils.getTypeFace());
        tvModelLivingroomLabel.setTypeface(mUtils.getTypeFace());
        tvModelLivingroom.setTypeface(mUtils.getTypeFace());
        tvModelCaramountLabel.setTypeface(mUtils.getTypeFace());
        tvModelCaramount.setTypeface(mUtils.getTypeFace());
        tvModelPriceLabel.setTypeface(mUtils.getTypeFace());
        tvModelPrice.setTypeface(mUtils.getTypeFace());
        tvButton.setTypeface(mUtils.getTypeFace());
    }

    /**
     * The image url goes to mUtils along with the view cached at construction, so each bind reuses
     * the same ImageViewListItem.
     */
    fun setImageViewListItem(imageUrl: String){
        mUtils.glideSetupViewUrl(imageUrl, imageViewListItem)
    }

    /**
     * Example: setTvModelTypeLabel("Type") shows "Type : ". Passing an empty string shows " : "
     * alone, so the separator appears even without a label. The other five label setters follow
     * the same rule.
     */
    fun setTvModelTypeLabel(text: String){
        tvModelTypeLabel.setText(text + " : ")
    }

    /**
     * Value setters add no suffix. An empty string clears the view's text.
     */
    fun setTvModelType(text: String){
        tvModelType.setText(text)
    }

    fun setTvModelAreaLabel(text: String){
        tvModelAreaLabel.setText(text + " : ")
    }

    fun setTvModelArea(text: String){
        tvModelArea.setText(text)
    }

    fun setTvModelBedRoomLabel(text: String){
        tvModelBedRoomLabel.setText(text + " : ")
    }

    fun setTvModelBedroom(text: String){
        tvModelBedroom.setText(text)
    }

    fun setTvModelBathRoomLabel(text: String){
        tvModelBathRoomLabel.setText(text + " : ")
    }

    fun setTvModelBathroom(text: String){
        tvModelBathroom.setText(text)
    }

    fun setTvModelLivingroomLabel(text: String){
        tvModelLivingroomLabel.setText(text + " : ")
    }

    fun setTvModelLivingroom(text: String){
        tvModelLivingroom.setText(text)
    }

    fun setTvModelCaramountLabel(text: String){
        tvModelCaramountLabel.setText(text + " : ")
    }

    fun setTvModelCaramount(text: String){
        tvModelCaramount.setText(text)
    }

    fun setTvModelPriceLabel(text: String){
        tvModelPriceLabel.setText(text + " : ")
    }

    fun setTvModelPrice(text: String){
        tvModelPrice.setText(text)
    }

    /**
     * tvButton only receives text here. Any click handling has to be set on the public tvButton
     * field from outside this class.
     */
    fun setTvButton(text: String){
        tvButton.setText(text)
    }

}
