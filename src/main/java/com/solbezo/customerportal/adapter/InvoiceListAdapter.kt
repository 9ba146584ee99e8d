/*
 * Binds a list of MyUnitReceiptModel entries to a RecyclerView and picks one of two row layouts
 * per position from the entry's termId. getItemViewType returns 8 or 9, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder hands the entry to setupReviewList
 * or setupInVoiceLastRow. Both setup methods build "label : value" strings from LanguageKey keys
 * through Utils. They also wire their buttons to the MyReceiptClick callback, so
 * setOnItemClickListener has to be called before any row is tapped.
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
import com.solbezo.customerportal.view.viewholder.InvoiceLastRowViewHolder
import com.solbezo.customerportal.view.viewholder.InvoiceViewHolder

class InvoiceListAdapter(
    private val mContext: Context,
    private val mListModel: List<MyUnitReceiptModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mUtils: Utils = Utils()
    private var mLanguageKey: LanguageKey = LanguageKey()
    /**
     * Receives all row taps; it stays null until setOnItemClickListener runs, and every click
     * handler in this adapter dereferences it with !!.
     */
    private var onClickListener: MyReceiptClick? = null
    /**
     * Holds the entry being bound and is overwritten on every bind; since a MyUnitReceiptModel is
     * stored here, that model must be a BaseTypeItem subtype.
     */
    private var orderDetailItem: BaseTypeItem? = null

    /**
     * One method per clickable target; each receives the adapter position captured when the row
     * was bound.
     */
    interface MyReceiptClick {
        fun onItemClick(position: Int)
        fun onClickTvInvoice(position: Int)
        fun onClickTvUpload(position: Int)
        fun onClickDetail(position: Int)
    }

    fun setOnItemClickListener(listener: MyReceiptClick) {
        onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // regular invoice row
            8 -> {
                val ivReceiptList = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_invoice, parent, false)
                InvoiceViewHolder(ivReceiptList)
            }
            // last row
            9 -> {
                val ivReceiptList = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_invoice_lastrow, parent, false)
                InvoiceLastRowViewHolder(ivReceiptList)
            }
            else -> throw RuntimeException("No match for $viewType.")
        }
    }

    /**
     * Both branches read the same list entry; which setup runs depends only on the holder class,
     * which onCreateViewHolder chose from getItemViewType for this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is InvoiceViewHolder) {
            orderDetailItem = mListModel[position]
            val orderItem = orderDetailItem as MyUnitReceiptModel
            setupReviewList(holder, orderItem)
        } else if (holder is InvoiceLastRowViewHolder) {
            orderDetailItem = mListModel[position]
            val orderItem = orderDetailItem as MyUnitReceiptModel
            setupInVoiceLastRow(holder, orderItem)
        }
    }

    // a term id of "999" marks the last row
    override fun getItemViewType(position: Int): Int {
        return if (mListModel[position].termId == "999") 9 else 8
    }

    override fun getItemCount(): Int {
        return mListModel.size
    }

    private fun setupInVoiceLastRow(
        viewHolder: InvoiceLastRowViewHolder,
        listModel: MyUnitReceiptModel
    ) {
        // Read once at bind time and captured by the click lambda below, so onClickDetail gets the
        // position as of this bind.
        val postion = viewHolder.adapterPosition
        viewHolder.tvReceiptPeriod.text = listModel.peroid

        var contractID = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_no) + " : "+listModel.contractId
        viewHolder.tvReceiptInvoiceId.text = contractID

        var duedate = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_paymentperiod)+" : "+listModel.duedate
        viewHolder.tvReceiptDueDate.text = duedate

        // amount must be non-null here; for example, "1500" gives the amount label, " : 1500",
        // then a space and the baht label.
        val amount = listModel.amount!!
        var amount1 = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_amount)+" : " +
                if (amount.isNotEmpty()) amount else ""
        amount1 += " "+mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        viewHolder.tvReceiptAmount.text = amount1



        // Shown only when approvestatus equals exactly "true"; null, "True" or any other value
        // hides the detail button.
        viewHolder.btnDetail.visibility =
            if (!listModel.approvestatus.equals("true")) View.GONE else View.VISIBLE
        viewHolder.btnDetail.text = mUtils.getTextCurrentLanguage(mLanguageKey.button_detail)

        viewHolder.btnDetail.setOnClickListener {
            onClickListener!!.onClickDetail(postion)
        }
    }

    private fun setupReviewList(viewHolder: InvoiceViewHolder, listModel: MyUnitReceiptModel) {
        val postion = viewHolder.adapterPosition
        viewHolder.tvReceiptPeriod.text = listModel.peroid
        var contractID = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_no) + " : "+listModel.contractId
        viewHolder.tvReceiptInvoiceId.text = contractID

        var duedate = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_paymentperiod)+" : "+listModel.duedate
        viewHolder.tvReceiptDueDate.text = duedate

        // Here amount is concatenated without a null check, so a null amount shows up as the text
        // "null" instead of throwing.
        var amount1 = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_amount)+" : " +listModel.amount
        amount1 += " "+mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)
        viewHolder.tvReceiptAmount.text = amount1



        viewHolder.btnReceiptDL.text = mUtils.getTextCurrentLanguage(mLanguageKey.button_sendinvoice)
        viewHolder.btnInvoiceDL.text = mUtils.getTextCurrentLanguage(mLanguageKey.button_pay)

        // Three separate targets: the row body, the pay button and the send-invoice button each
        // report the bound position through a different callback method.
        viewHolder.llReceiptItem.setOnClickListener { onClickListener!!.onItemClick(postion) }
        viewHolder.btnInvoiceDL.setOnClickListener { onClickListener!!.onClickTvInvoice(postion) }
        viewHolder.btnReceiptDL.setOnClickListener { onClickListener!!.onClickTvUpload(postion) }
    }
}
