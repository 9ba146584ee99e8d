/*
 * Caches the child views of a regular invoice row, looked up once at construction. The period, id,
 * date and amount fields use the same ids as InvoiceLastRowViewHolder, so the two layouts must
 * share those ids.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R

class InvoiceViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var llReceiptItem: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llReceiptItem);
    var tvReceiptPeriod: TextView = itemView.findViewById<TextView>(R.id.tvReceiptPeriod);
    var tvReceiptInvoiceId: TextView = itemView.findViewById<TextView>(R.id.tvReceiptInvoiceId);
    var tvReceiptDueDate: TextView = itemView.findViewById<TextView>(R.id.tvReceiptDueDate);
    var tvReceiptReceipitDate: TextView =itemView.findViewById<TextView>(R.id.tvReceiptReceipitDate);
    var tvReceiptAmount: TextView = itemView.findViewById<TextView>(R.id.tvReceiptAmount);
    /**
     * Both download controls are typed as TextView, so any listener or label set on them goes
     * through the TextView API. The layout must contain both ids.
     */
    var btnInvoiceDL: TextView = itemView.findViewById<TextView>(R.id.btnInvoiceDL);
    var btnReceiptDL: TextView = itemView.findViewById<TextView>(R.id.btnReceiptDL);
}
