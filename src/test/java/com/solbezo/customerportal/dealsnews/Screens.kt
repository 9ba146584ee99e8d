package com.solbezo.customerportal.dealsnews

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.activity.MainActivity
import org.robolectric.Robolectric

/** Runs the action, then the main looper until the requests it sent have all been answered. */
internal fun <T> StandInRule.answered(action: () -> T): T = action().also { settle() }

/**
 * The app's main screen (home tab) once the requests it sent have been answered, as a user sees it before picking
 * another tab (a late reply to the home tab after it is left is not what these tests are about).
 */
internal fun StandInRule.openMain(): MainActivity = answered { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

/** The row at position, scrolled into view. */
internal fun StandInRule.row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    waitFor { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

internal fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
