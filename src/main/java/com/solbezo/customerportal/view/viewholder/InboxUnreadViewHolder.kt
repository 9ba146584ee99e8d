/*
 * Holds the views of one unread inbox row, which are looked up once when the holder is built so
 * that binding can write to them directly.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R

class InboxUnreadViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    val llInboxRow: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llInboxRow);
    val tvInboxTitle: TextView = itemView.findViewById<TextView>(R.id.tvInboxTitle);
    val tvInboxDate: TextView = itemView.findViewById<TextView>(R.id.tvInboxDate);
    val tvInboxDescription: TextView = itemView.findViewById<TextView>(R.id.tvInboxDescription);
    val ivNewInboxIndicator: ImageView = itemView.findViewById<ImageView>(R.id.ivNewInboxIndicator);
    /**
     * Every holder of this type shows the new-item indicator as soon as it is built. RecyclerView
     * reuses holders only within the same view type, so the indicator stays visible unless code
     * outside this class hides it.
     */
    init{
        ivNewInboxIndicator.visibility = View.VISIBLE;
    }
}
