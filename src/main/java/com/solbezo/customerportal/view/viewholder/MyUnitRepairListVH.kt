/*
 * Holds the views of one repair-request row. It applies the same typeface to all five text views
 * once at construction, then offers setters for the text of each view and for the status color.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils

class MyUnitRepairListVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvTopic: TextView = itemView.findViewById<TextView>(R.id.tvTopic);
    val tvDetail: TextView = itemView.findViewById<TextView>(R.id.tvDetail);
    val tvDisplayDate: TextView = itemView.findViewById<TextView>(R.id.tvDisplayDate);
    /**
     * These two are var. If a view is reassigned after construction, it does not get the typeface
     * that init applied.
     */
    var tvStatus: TextView = itemView.findViewById<TextView>(R.id.tvStatus);
    var tvCloseJob: TextView = itemView.findViewById<TextView>(R.id.tvCloseJob);
    /**
     * Kotlin runs property initializers and init blocks in the order they are written. This
     * property must stay above init, or it would still be null when init calls getTypeFace.
     */
    private val utils = Utils();

    /**
     * The typeface is set here rather than per bind, because a recycled holder keeps it across
     * rebinds.
     */
    init{
        tvTopic.setTypeface(utils.getTypeFace());
        tvDetail.setTypeface(utils.getTypeFace());
        tvDisplayDate.setTypeface(utils.getTypeFace());
        tvStatus.setTypeface(utils.getTypeFace());
        tvCloseJob.setTypeface(utils.getTypeFace());
    }

    fun setTvTopic(text:String){
        tvTopic.text = text;
    }
    fun setTvDetail(text:String){
        tvDetail.text = text;
    }
    fun setTvDisplayDate(text:String){
        tvDisplayDate.text = text;
    }
    fun setTvStatus(text:String){
        tvStatus.text = text;
    }
    /**
     * Expects a resolved ARGB color int, not a color resource id. Passing an R.color id would
     * produce an unintended color.
     */
    fun setTvStatusColor(color: Int){
        tvStatus.setTextColor(color);
    }
    fun setTvCloseJob(text:String){
        tvCloseJob.text = text;
    }
}
