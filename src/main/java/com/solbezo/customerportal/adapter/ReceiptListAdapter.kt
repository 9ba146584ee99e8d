/*
 * Lists a unit's receipts in a RecyclerView, binding each MyUnitReceiptModel into a
 * ReceiptViewHolder that always uses the same layout. Every label is looked up in the current
 * language through Utils.getTextCurrentLanguage with a LanguageKey entry, then joined to its value
 * as "label : value". Taps on the row and on the download button go to the MyReceiptClick set by
 * setOnItemClickListener. They carry the holder's adapter position as it was read when the row was
 * bound.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.MyUnitReceiptModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.ReceiptViewHolder

class ReceiptListAdapter(
    private val mContext: Context,
    private val mListModel: List<MyUnitReceiptModel>
) : RecyclerView.Adapter<ReceiptViewHolder>(){

    private var onClickListener: MyReceiptClick? = null

    private var mUtils : Utils = Utils()
    private val mLanguageKey: LanguageKey = LanguageKey()

    private var orderDetailItem: BaseTypeItem? = null

    fun setOnItemClickListener(listener: MyReceiptClick) {
        this.onClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // One fixed type, 8, which matches the single case in onCreateViewHolder.
        return 8
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptViewHolder {
        var itemVH: ReceiptViewHolder? = null
        var view: View? = null
        // Any type other than 8 throws a RuntimeException naming the type.
        when (viewType) {
            8 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.list_receipt, parent, false)
                itemVH = ReceiptViewHolder(view)
            }
            else -> throw java.lang.RuntimeException("No match for $viewType.")
        }
        return itemVH
    }

    override fun onBindViewHolder(holder: ReceiptViewHolder, position: Int) {
        orderDetailItem = mListModel[position]
        // The cast holds because mListModel only contains MyUnitReceiptModel items, which
        // orderDetailItem stores as BaseTypeItem.
        setupReviewList(holder, orderDetailItem as MyUnitReceiptModel)
    }

    override fun getItemCount(): Int {
        return mListModel.size
    }

    private fun setupReviewList(viewHolder: ReceiptViewHolder, listModel: MyUnitReceiptModel) {
        // Read once during binding and captured by both click handlers below, so a later move of
        // the row does not change the index they report.
        val i : Int = viewHolder.adapterPosition

        viewHolder.tvReceiptPeriod.text = listModel.peroid
        viewHolder.tvReceiptInvoiceId.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_receiptno) + " : "+ listModel.receiptid
        viewHolder.tvReceiptDueDate.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_paymentperiod) + " : " + listModel.duedate
        viewHolder.tvReceiptReceipitDate.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_paiddate) + " : " + listModel.rdate

        // An empty amount stays empty, so the line still shows both labels around a blank. For
        // example, "1500" gives "<amount label> : 1500 <baht label>".
        val amount : String = if (listModel.amount!!.isEmpty()) "" else listModel.amount!!
        viewHolder.tvReceiptAmount.setText(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_amount) + " : " + amount + " " +  mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht))
        // The button caption is looked up again in the current language on each bind.
        viewHolder.btnReceiptDL.setText(mUtils.getTextCurrentLanguage(mLanguageKey.button_receipt))

        viewHolder.btnReceiptDL.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // A listener must be set before the first tap, because both handlers dereference
                // it with !!.
                onClickListener!!.onClickBtnDownloadReceipt(i)
            }
        })

        viewHolder.llReceiptItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onClickListener!!.onItemClick(i)
            }

        })
    }

    /**
     * Implemented by the host screen; both methods receive the position captured when the row was
     * bound.
     */
    interface MyReceiptClick{
        fun onItemClick(position: Int)
        fun onClickBtnDownloadReceipt(position: Int)
    }

}
