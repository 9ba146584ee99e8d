package com.solbezo.customerportal.project

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.newDialogsOnly
import com.solbezo.customerportal.openMain
import com.solbezo.customerportal.row

// Test support for the project jobs: the app opened on its projects tab and a project's menu.

/** The app opened (language picked) and its projects tab chosen; returns once the first page shows. */
fun StandInRule.projectsTab(): MainActivity {
    useLanguage("en")
    val main = openMain()
    main.findViewById<TextView>(R.id.tvProject).performClick()
    waitFor { (main.findViewById<RecyclerView>(R.id.rvProject)?.adapter?.itemCount ?: 0) >= 10 }
    settle()
    newDialogsOnly()
    return main
}

/** The project list's row [position] tapped and the menu it opens, once the menu shows the project's name. */
fun StandInRule.projectMenu(main: MainActivity, position: Int): ProjectMenuActivity {
    row(main.findViewById(R.id.rvProject), position).findViewById<View>(R.id.constLayoutItem).performClick()
    val menu = next(main, ProjectMenuActivity::class.java)
    waitFor { menu.findViewById<TextView>(R.id.tvToolbarLogin).text.isNotEmpty() }
    return menu
}

/** A pull on the list: the refresh listener the screen gave its SwipeRefreshLayout. */
fun pull(swipe: SwipeRefreshLayout) {
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
