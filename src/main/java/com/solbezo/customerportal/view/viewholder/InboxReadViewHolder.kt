/*
 * Holds the views of one read inbox row, binding the title, date, description and new-message
 * indicator once in init.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R

class InboxReadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var llInboxRow: LinearLayout
    var tvInboxTitle: TextView
    var tvInboxDate: TextView
    var tvInboxDescription: TextView
    val ivNewInboxIndicator: ImageView

    init {
        llInboxRow = itemView.findViewById(R.id.llInboxRow)
        tvInboxTitle = itemView.findViewById(R.id.tvInboxTitle)
        tvInboxDate = itemView.findViewById(R.id.tvInboxDate)
        tvInboxDescription = itemView.findViewById(R.id.tvInboxDescription)
        ivNewInboxIndicator = itemView.findViewById(R.id.ivNewInboxIndicator)

        // INVISIBLE hides the indicator but keeps its space, unlike GONE, so the neighbouring
        // views keep their positions.
        ivNewInboxIndicator.visibility = View.INVISIBLE
    }
}
