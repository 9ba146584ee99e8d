/*
 * Binds each MyUnitListModel to a MyUnitListVH inflated from list_myunit_custom, filling in the
 * project name, a localized unit line, the location, the BTS text and an optional cover image.
 * getItemViewType returns 1 and onCreateViewHolder accepts only 1, so the two must change
 * together. A tap on the row's constraintLayout reports the holder's current adapter position to
 * the listener given through setOnItemClickListener. The click lambda reads the listener field at
 * click time, so a listener set after binding still receives taps.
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
import com.solbezo.customerportal.view.model.MyUnitListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.MyUnitListVH
import java.util.ArrayList

class MyUnitListAdapter (private val mContext: Context, private val models: ArrayList<MyUnitListModel>): RecyclerView.Adapter<MyUnitListVH>() {
    private var baseTypeItem: BaseTypeItem? = null
    private var onClickListener: MyUnitListAdapterOnClickListener? = null
    private val mUtils : Utils = Utils()
    private val mLanguageKey : LanguageKey = LanguageKey()

    interface MyUnitListAdapterOnClickListener {
        fun getListItemPosition(position:Int)
    }

    fun setOnItemClickListener(listener :MyUnitListAdapterOnClickListener){
        this.onClickListener = listener
    }

    override fun getItemCount(): Int = models.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyUnitListVH {
        when(viewType){
            // the only view type this adapter produces
            1->{
                val viewLayout : View = LayoutInflater.from(mContext).
                        inflate(R.layout.list_myunit_custom,parent,false)
                return MyUnitListVH(viewLayout)
            }
            else -> throw RuntimeException("No match for: $viewType")

        }
    }

    override fun onBindViewHolder(holder: MyUnitListVH, position: Int) {
        // The field holds only the most recently bound model, not the model of any particular
        // visible row.
        this.baseTypeItem = models[position]
        val model = this.baseTypeItem as MyUnitListModel
        holder.setTvMyUnitProjectName(model.projectName!!)
        // houseNumber must be non-null or this throws. If it is non-empty the line reads "<houseno
        // label> 12 | <modeltype label>  A" for houseNumber "12" and unitType "A". If it is empty,
        // the plan label and unitName are used in its place.
        if(model.houseNumber!!.isNotEmpty()){
            holder.setTvMyUnitUnitName(mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_houseno)+" "+model.houseNumber+
                    " | "+mUtils.getTextCurrentLanguage(mLanguageKey.project_label_modeltype)+"  "+model.unitType)
        }else{
            holder.setTvMyUnitUnitName(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_plan)+" "+model.unitName+
                    " | "+mUtils.getTextCurrentLanguage(mLanguageKey.project_label_modeltype)+"  "+model.unitType)
        }
        // The string template turns a null location into the text "null".
        holder.setTvLocation("${model.location}")
        holder.setTvBts("${model.bts}")
        // When imageCover is null, setImageCover is not called for this row.
        model.imageCover?.let {imgMyUnit -> holder.setImageCover(imgMyUnit)}
        holder.constraintLayout.setOnClickListener {
            if (onClickListener == null) return@setOnClickListener
            // The position is NO_POSITION while the item is being removed or is not yet laid out,
            // so -1 is never reported.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onClickListener?.getListItemPosition(holder.adapterPosition)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }
}
