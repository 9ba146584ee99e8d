/*
 * Finds the views of one unit row by id at construction and offers setters that each write a
 * string into one TextView. The text views are public var, so callers can use either the setters
 * or the views directly. Only the toggle button is private and is reached through getToggleButton.
 */
package com.solbezo.customerportal.view.viewholder

import android.view.View
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.solbezo.customerportal.R

class UnitListItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var constraintLayout: ConstraintLayout = itemView.findViewById(R.id.constLayoutItem)
    var tvModelTypeName: TextView = itemView.findViewById(R.id.tvModelTypeName)
    var tvBuilding: TextView = itemView.findViewById(R.id.tvBuilding)
    var tvFloor: TextView = itemView.findViewById(R.id.tvFloor)
    var tvUnit: TextView = itemView.findViewById(R.id.tvUnit)
    var tvArea: TextView = itemView.findViewById(R.id.tvArea)
    var tvBedroom: TextView = itemView.findViewById(R.id.tvBedroom)
    var tvBathroom: TextView = itemView.findViewById(R.id.tvBathroom)
    var tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
    var tvButton: TextView = itemView.findViewById(R.id.tvButton)
    var tvType: TextView = itemView.findViewById(R.id.tvType)
    /**
     * Private with a getter, so callers can read this reference but cannot replace it.
     */
    private var toggleButton: ToggleButton = itemView.findViewById(R.id.toggleBtnFav)

    /**
     * Returns the live view, so callers can attach listeners to it or change its checked state.
     */
    fun getToggleButton(): ToggleButton = toggleButton

    /**
     * Each setter replaces the whole text and does not format, trim or check the string.
     */
    fun setTvModelTypeName(text: String) {
        tvModelTypeName.text = text
    }

    fun setTvBuilding(text: String) {
        tvBuilding.text = text
    }

    fun setTvFloor(text: String) {
        tvFloor.text = text
    }

    fun setTvType(text: String) {
        tvType.text = text
    }

    fun setTvUnit(text: String) {
        tvUnit.text = text
    }

    fun setTvArea(text: String) {
        tvArea.text = text
    }

    fun setTvBedroom(text: String) {
        tvBedroom.text = text
    }

    fun setTvBathroom(text: String) {
        tvBathroom.text = text
    }

    fun setTvPrice(text: String) {
        tvPrice.text = text
    }

    /**
     * tvButton is a TextView, so this changes only its label, not what a click does.
     */
    fun setTvButton(text: String) {
        tvButton.text = text
    }

}
