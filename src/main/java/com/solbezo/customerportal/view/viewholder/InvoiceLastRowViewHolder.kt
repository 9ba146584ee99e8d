/*
 * Caches the child views of the final invoice row, looked up once when the holder is created, so
 * that an adapter can fill them on each bind.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R

class InvoiceLastRowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    /**
     * Each id must exist in the inflated layout. Otherwise findViewById returns null, and
     * assigning that to these non-null properties throws when the holder is constructed.
     */
    var llReceiptItem: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llReceiptItem);
    var tvReceiptPeriod: TextView = itemView.findViewById<TextView>(R.id.tvReceiptPeriod);
    var tvReceiptInvoiceId: TextView = itemView.findViewById<TextView>(R.id.tvReceiptInvoiceId);
    var tvReceiptDueDate: TextView = itemView.findViewById<TextView>(R.id.tvReceiptDueDate);
    var tvReceiptReceipitDate: TextView =itemView.findViewById<TextView>(R.id.tvReceiptReceipitDate);
    var tvReceiptAmount: TextView = itemView.findViewById<TextView>(R.id.tvReceiptAmount);
    /**
     * This row has a single detail action, where InvoiceViewHolder has separate invoice and
     * receipt download actions.
     */
    var btnDetail: TextView = itemView.findViewById<TextView>(R.id.btnDetail);
}
