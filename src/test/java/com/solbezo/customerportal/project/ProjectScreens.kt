package com.solbezo.customerportal.project

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// Test support for the project jobs (J22-J30): the app opened on its projects tab, rows, texts and dialogs as a user sees them.

/** The app opened (language picked) and its projects tab chosen; returns once the first page shows. */
fun StandInRule.projectsTab(): MainActivity {
    useLanguage("en")
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    settle()
    main.findViewById<TextView>(R.id.tvProject).performClick()
    waitFor { (main.findViewById<RecyclerView>(R.id.rvProject)?.adapter?.itemCount ?: 0) >= 10 }
    settle()
    newDialogsOnly()
    return main
}

/** The project list's row [position] tapped and the menu it opens, once the menu shows the project's name. */
fun StandInRule.projectMenu(main: MainActivity, position: Int): ProjectMenuActivity {
    tapRow(main.findViewById(R.id.rvProject), position, R.id.constLayoutItem)
    val menu = next(main, ProjectMenuActivity::class.java)
    waitFor { menu.findViewById<TextView>(R.id.tvToolbarLogin).text.isNotEmpty() }
    return menu
}

/** waitFor, with the main looper's clock running as on a device (frames, animations and delayed posts come due). */
fun StandInRule.waitShown(condition: () -> Boolean) = waitFor {
    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
    condition()
}

/** Taps row [position] of a list, scrolled into view, on the view that takes the row's taps. */
fun StandInRule.tapRow(list: RecyclerView, position: Int, viewId: Int) {
    list.scrollToPosition(position)
    waitShown { list.findViewHolderForAdapterPosition(position) != null }
    list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(viewId).performClick()
}

/** What each row of a list on show says, once it shows [count] rows. */
fun StandInRule.rows(list: RecyclerView, count: Int): List<List<String>> {
    waitShown { list.adapter!!.itemCount == count && (count == 0 || list.childCount > 0) }
    return (0 until list.childCount).map { texts(list.getChildAt(it)) }
}

/** Dialogs shown before the screen under test opened (the home tab's: its endpoints are another group's). */
private var dialogsBefore = 0

/** From now on dialogMessage looks only at dialogs shown after this call. */
fun newDialogsOnly() {
    dialogsBefore = ShadowDialog.getShownDialogs().size
}

/** The message of the one-button dialog on show (the app's alert, login and success dialogs share its layout). */
fun dialogMessage(): String? = ShadowDialog.getShownDialogs().drop(dialogsBefore).lastOrNull { it.isShowing && it.findViewById<View>(R.id.tvInputEmailTitle) != null }
    ?.findViewById<TextView>(R.id.tvInputEmailTitle)?.text?.toString()

/** The last dialog on show. */
fun shownDialog(): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing }

/** A pull on the list: the refresh listener the screen gave its SwipeRefreshLayout. */
fun pull(swipe: SwipeRefreshLayout) {
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
