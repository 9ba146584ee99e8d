/*
 * Shows repair issues from MyUnitRepairListModel in list_repair rows, filling in the topic,
 * detail, update date, status and a localized close-job label. setupViewHolder uses issueStatus to
 * choose the status colour and to decide whether the close-job button is shown. Only a visible
 * button gets a click handler, and that handler reports the holder's current adapter position
 * through MyUnitRepairItemClick. The adapter returns and accepts only view type 10.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.MyUnitRepairListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.MyUnitRepairListVH
import java.util.ArrayList

class MyUnitRepairListAdapter (private val mContext: Context,
                               private val mModels: ArrayList<MyUnitRepairListModel>) : RecyclerView.Adapter<MyUnitRepairListVH>(){

    private var mOrderDetailItem: BaseTypeItem? = null
    private var onClickListener: MyUnitRepairItemClick? = null
    private val mUtils : Utils = Utils()
    private val mLanguageKey : LanguageKey = LanguageKey()

    interface MyUnitRepairItemClick{
        fun onClickCloseJob(position: Int)
    }

    fun setOnClickListener(listener:MyUnitRepairItemClick){
        this.onClickListener = listener

    }

    override fun getItemViewType(position: Int): Int {
        return 10
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyUnitRepairListVH {
        when(viewType){
            // the only view type this adapter produces
            10->{
                val viewLayout : View = LayoutInflater.from(mContext).
                        inflate(R.layout.list_repair,parent,false)
                return MyUnitRepairListVH(viewLayout)
            }
            else -> throw RuntimeException("No match for $viewType.")

        }

    }

    override fun getItemCount(): Int {
        return mModels.size
    }

    override fun onBindViewHolder(holder: MyUnitRepairListVH, position: Int) {
        this.mOrderDetailItem = mModels[position]
        // The model is cast to a nullable type and then forced with !!, so a null element throws
        // here.
        val model = mOrderDetailItem as MyUnitRepairListModel?
        setupViewHolder(itemVH = holder,model = model!!,position = position)
    }

    private fun setupViewHolder(itemVH: MyUnitRepairListVH,
                                model: MyUnitRepairListModel,position: Int){

        // topic, detail, updateDate and issueStatus must all be non-null, or binding throws a
        // NullPointerException.
        itemVH.setTvTopic(model.topic!!)
        itemVH.setTvDetail(model.detail!!)
        itemVH.setTvDisplayDate(model.updateDate!!)
        itemVH.setTvStatus(model.issueStatus!!)
        itemVH.setTvCloseJob(mUtils.getTextCurrentLanguage(mLanguageKey.button_closejob))
        // Matching ignores case. "open" gets the in-process colour and a hidden button. "Close" or
        // "COMPLETE" gets the done colour and a hidden button. Any other value, such as "Pending",
        // gets the in-process colour and a visible, clickable button.
        when {
            model.issueStatus.equals("Open", ignoreCase = true) -> {
                // Every branch sets the visibility, so a recycled holder never keeps the previous
                // row's button state.
                itemVH.tvCloseJob.visibility = View.INVISIBLE
                itemVH.setTvStatusColor(ContextCompat.getColor(mContext,
                        R.color.txt_inprocess))
            }
            (model.issueStatus.equals("Close", ignoreCase = true) or model.issueStatus.equals(
                    "Complete",
                    ignoreCase = true)) -> {

                itemVH.setTvStatusColor(ContextCompat.getColor(mContext, R.color.txt_done))
                itemVH.tvCloseJob.visibility = View.INVISIBLE
            }
            else -> {
                itemVH.setTvStatusColor(ContextCompat.getColor(mContext, R.color.txt_inprocess))
                itemVH.tvCloseJob.visibility = View.VISIBLE
                // Only this branch attaches the handler; the other branches hide the button
                // instead.
                itemVH.tvCloseJob.setOnClickListener {
                    if(onClickListener==null)return@setOnClickListener
                    // Reading adapterPosition at click time avoids reporting NO_POSITION for a row
                    // that is being removed.
                    if(itemVH.adapterPosition==RecyclerView.NO_POSITION)return@setOnClickListener
                    this.onClickListener?.onClickCloseJob(itemVH.adapterPosition)
                }
            }
        }
    }

}
