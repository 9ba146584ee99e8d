/*
 * Holds one project card on the home list. init binds the container, cover image, title and
 * favourite toggle once, and the setters push a cover URL or text into them. The location and BTS
 * text views are not cached, so their setters search itemView for them on every call.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils

class HomeListItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var constLayoutItem: ConstraintLayout
    var ivItemCover: ImageView
    var tvItemTitle: TextView
    var tbItemFav: ToggleButton
    /**
     * Both of these stay null, because nothing in this class assigns them.
     */
    var constHeaderProjectInfoLocation: ConstraintLayout? = null
    var constHeaderProjectInfoBts: ConstraintLayout? = null

    private val mUtils = Utils()

    init {
        constLayoutItem = itemView.findViewById(R.id.constLayoutItem)
        ivItemCover = itemView.findViewById(R.id.ivItemCover)
        // The title field is bound to the tvProjectName id and the toggle to ivHeaderProjectFav,
        // so the layout must define those ids.
        tvItemTitle = itemView.findViewById(R.id.tvProjectName)
        tbItemFav = itemView.findViewById(R.id.ivHeaderProjectFav)
    }

    public fun setIvProjectCover(imageUrl: String) {
        mUtils.glideSetupViewUrl(imageUrl, ivItemCover)
    }

    public fun setTvItemTitle(text: String) {
        tvItemTitle.setText(text)
    }

    public fun setTvProjectPlace(text: String) {
        val tvHeaderProjectInfoLocation: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoLocation)
        tvHeaderProjectInfoLocation.setText(text)
    }

    public fun setTvProjectBts(text: String) {
        val tvHeaderProjectInfoBts: TextView = itemView.findViewById(R.id.tvHeaderProjectInfoBts)
        tvHeaderProjectInfoBts.setText(text)
    }

}
