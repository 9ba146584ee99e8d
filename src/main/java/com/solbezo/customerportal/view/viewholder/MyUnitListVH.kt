/*
 * Holds the views of one unit card and exposes setters for them. The adapter fills the text fields
 * and the cover image through these setters instead of reaching into the views, and the image load
 * is handed to a Utils instance owned by this holder.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class MyUnitListVH(itemView: View) : RecyclerView.ViewHolder(itemView){
    /**
     * Each holder creates its own Utils. setImageCover relies on this instance.
     */
    var mUtils = Utils();
    var mLanguageKey = LanguageKey();
    var constraintLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.contListItem);
    val tvMyUnitProjectName: TextView = itemView.findViewById<TextView>(R.id.tvMyUnitProjectName);
    val tvMyUnitUnitName: TextView = itemView.findViewById<TextView>(R.id.tvMyUnitUnitName);
    /**
     * The location and BTS fields bind to ids named for project-info header views, so the row
     * layout must reuse those ids.
     */
    val tvLocation: TextView = itemView.findViewById<TextView>(R.id.tvHeaderProjectInfoLocation);
    val tvBts: TextView = itemView.findViewById<TextView>(R.id.tvHeaderProjectInfoBts);
    val ivCover: ImageView = itemView.findViewById<ImageView>(R.id.ivCover);
    fun setTvMyUnitProjectName(text: String){
        tvMyUnitProjectName.setText(text);
    }
    fun setTvMyUnitUnitName(text: String){
        tvMyUnitUnitName.setText(text);
    }
    fun setTvLocation(text: String){
        tvLocation.setText(text);
    }
    fun setTvBts(text: String){
        tvBts.setText(text);
    }
    /**
     * Passes the URL, together with ivCover as the target, to Utils.glideSetupViewUrl. How an
     * empty or bad URL is handled is decided by that method.
     */
    fun setImageCover(imageUrl: String){
        mUtils.glideSetupViewUrl(imageUrl, ivCover);
    }
}
