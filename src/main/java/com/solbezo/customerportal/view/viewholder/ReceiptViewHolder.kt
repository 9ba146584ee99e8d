/*
 * Keeps references to the views of one receipt row, each found by id once when the holder is
 * built, so an adapter can bind the row without repeated lookups.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R

/**
 * Receipt List Item ViewHolder
 */
class ReceiptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var llReceiptItem: LinearLayout = itemView.findViewById(R.id.llReceiptItem)
    var tvReceiptPeriod: TextView = itemView.findViewById(R.id.tvReceiptPeriod)
    var tvReceiptInvoiceId: TextView = itemView.findViewById(R.id.tvReceiptInvoiceId)
    var tvReceiptDueDate: TextView = itemView.findViewById(R.id.tvReceiptDueDate)
    var tvReceiptReceipitDate: TextView = itemView.findViewById(R.id.tvReceiptReceipitDate)
    var tvReceiptAmount: TextView = itemView.findViewById(R.id.tvReceiptAmount)
    /**
     * Typed as a TextView, not a Button, and this holder attaches no click listener to it.
     */
    var btnReceiptDL: TextView = itemView.findViewById(R.id.btnReceiptDL)

}
