package com.solbezo.customerportal.home

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.openMain
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.preferences
import org.robolectric.Shadows.shadowOf

/** Home as the app opens it (MainActivity), once its slides and recommended projects show. */
internal fun StandInRule.openHome(): MainActivity {
    val main = openMain()
    waitFor {
        main.findViewById<ViewPager>(R.id.vpCoverBG).adapter!!.count > 0 &&
                main.findViewById<RecyclerView>(R.id.rvMainProject).childCount > 0
    }
    return main
}

/** Logs out as the menu does (the language stays) and logs in as another user. */
internal fun StandInRule.switchUser(email: String, password: String) {
    preferences.clearPreferences()
    logIn(email, password)
}

/** The activity the given one started last, once it has started one. */
internal fun StandInRule.started(from: android.app.Activity): Intent {
    waitFor { shadowOf(from).peekNextStartedActivity() != null }
    return shadowOf(from).nextStartedActivity
}
