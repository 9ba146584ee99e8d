/*
 * Fills list_nearby rows with each NearbyListModel's place name and distance. The nested
 * ViewHolder looks up its two TextViews once, when it is created. viewType is ignored, so every
 * row uses the same layout, and rows have no click handling.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.view.model.NearbyListModel

class NearbyPlaceAdapter (private val models: MutableList<NearbyListModel>, private val mContext: Context) :
        RecyclerView.Adapter<NearbyPlaceAdapter.ViewHolder>() {
    private var nearbyListModel: NearbyListModel? = null
    private val TAG ="NearbyPlaceAdapter"

    class ViewHolder : RecyclerView.ViewHolder {
        var mTvNearbyName : TextView
        var mTvNearbyKm : TextView

        /**
         * The lookups run once per inflated view, and binding reuses the stored references.
         */
        constructor(itemView : View) : super(itemView){
            mTvNearbyName = itemView.findViewById(R.id.tvNearbyName)
            mTvNearbyKm = itemView.findViewById(R.id.tvNearbyKm)

        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyPlaceAdapter.ViewHolder {

        val viewLayout : View = LayoutInflater.from(parent.context).inflate(R.layout.list_nearby,parent,false)
        return NearbyPlaceAdapter.ViewHolder(viewLayout)
    }

    override fun onBindViewHolder(holder: NearbyPlaceAdapter.ViewHolder, position: Int) {

        // The field keeps only the most recently bound model.
        this.nearbyListModel = models[position]
        holder.mTvNearbyName.text = nearbyListModel!!.nearbyPlaceName
        // The distance value is followed by " Km", so 1.5 shows as "1.5 Km" and null shows as
        // "null Km".
        holder.mTvNearbyKm.text ="${nearbyListModel!!.nearbyPlaceKm} Km"

    }

    override fun getItemCount(): Int {
        return models.size
    }
}
