/*
 * Holds one news row for a RecyclerView. The constructor sets the typeface from mUtils on the
 * title, month and year TextViews once, and the adapter then fills the row through the setters.
 * Each setter looks its view up again by id on every call.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem

class NewsListVH(itemView: View):RecyclerView.ViewHolder(itemView){

    /**
     * Each holder builds its own Utils, so every row view carries a separate instance.
     */
    var mUtils: Utils = Utils()
    var mLanguageKey: LanguageKey = LanguageKey()

    init {
        itemView.findViewById<TextView>(R.id.tvNewsTitle).setTypeface(mUtils.getTypeFace())
        itemView.findViewById<TextView>(R.id.tvNewsMonth).setTypeface(mUtils.getTypeFace())
        itemView.findViewById<TextView>(R.id.tvNewsYear).setTypeface(mUtils.getTypeFace())
    }

    /**
     * The cover view found under ivNewsCover is passed to mUtils together with the url. This
     * holder keeps no reference to that view between calls.
     */
    fun setImgeCover(url: String){
        itemView.findViewById<ImageViewListItem>(R.id.ivNewsCover).let {
            mUtils.glideSetupViewUrl(url, it)
        }
    }
    fun setTvNewsTitle(text: String){
        itemView.findViewById<TextView>(R.id.tvNewsTitle).let {
            it.setText(text)
        }
    }
    fun setTvNewsMonth(text: String){
        itemView.findViewById<TextView>(R.id.tvNewsMonth).let{
            it.setText(text)
        }

    }
    fun setTvNewsYear(text: String){
        itemView.findViewById<TextView>(R.id.tvNewsYear).let {
            it.setText(text)
        }
    }
}
