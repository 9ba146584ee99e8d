/*
 * Binds one project row in a RecyclerView. At construction it hides the extra-info block and the
 * price text, so a row shows only the name, location, Bts text and cover. It also exposes the row
 * container, two header sections and the favourite toggle as public fields that outside code can
 * reach.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem

class ProjectListVH(itemView: View): RecyclerView.ViewHolder(itemView){


    private val mUtils : Utils = Utils()
    /**
     * These four lookups run once, at construction. They are typed nullable, so a layout without
     * one of these ids leaves that field null, and callers must null-check it before use.
     */
    var constLayoutItem : ConstraintLayout? = itemView.findViewById(R.id.constLayoutItem)
    var constHeaderProjectInfoLocation: ConstraintLayout? = itemView.findViewById(R.id.constHeaderProjectInfoLocation)
    var constHeaderProjectInfoBts: ConstraintLayout? = itemView.findViewById(R.id.constHeaderProjectInfoBts)
    var tbProjectFav: ToggleButton? = itemView.findViewById(R.id.tbProjectFav)

    init {
        // These views are hidden once in init rather than on each bind, so they stay gone for
        // every item this holder is recycled into. Nothing in this class makes them visible again.
        itemView.findViewById<LinearLayout>(R.id.llHeaderProjectInfoEtc).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvHeaderProjectInfoPrice).visibility = View.GONE
    }

    fun setTvProjectTitle(text: String){
        itemView.findViewById<TextView>(R.id.tvHeaderProjectInfoName).let{
            it.setText(text)
        }
    }

    fun setIvProjectCover(imageUrl: String){
        itemView.findViewById<ImageViewListItem>(R.id.ivProjectCover).let {
            mUtils.glideSetupViewUrl(imageUrl, it)
        }
    }

    fun setTvProjectPlace(text: String){
        itemView.findViewById<TextView>(R.id.tvHeaderProjectInfoLocation).let{
            it.setText(text)
        }
    }

    /**
     * Unlike the other setters, this one writes to the view straight from the lookup without a let
     * block. The effect is the same: the text is replaced on every call.
     */
    fun setTvProjectBts(text: String){
        itemView.findViewById<TextView>(R.id.tvHeaderProjectInfoBts).setText(text)
    }

    fun setTvRating(text: String){
        val rating: String = text + "/5"
    }
}
