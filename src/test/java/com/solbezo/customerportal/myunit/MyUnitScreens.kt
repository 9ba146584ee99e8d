package com.solbezo.customerportal.myunit

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.dialogs
import com.solbezo.customerportal.idle
import com.solbezo.customerportal.showing
import com.solbezo.customerportal.activity.MyUnitMenuActivity
import com.solbezo.customerportal.fragment.MyUnitMenuFragment
import com.solbezo.customerportal.preferences
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import standin.ApiStandIn
import standin.objects

// Test support for the my-unit tests: the screens the app opens, as it opens them.

/**
 * Logs in (English) and opens the unit menu as the unit list does on a tap: the contract in preferences, the
 * project name and unit id as extras. Returns once the menu has the contract's project.
 */
fun StandInRule.openMenu(email: String, password: String, contractId: String, unitId: String): MyUnitMenuActivity {
    useLanguage("en")
    logIn(email, password)
    preferences.contractId = contractId
    val intent = Intent(RuntimeEnvironment.getApplication(), MyUnitMenuActivity::class.java)
        .putExtra("title", "Solbezo").putExtra("unitId", unitId)
    val menu = Robolectric.buildActivity(MyUnitMenuActivity::class.java, intent).setup().get()
    val fragment = menu.supportFragmentManager.findFragmentById(R.id.mainContainer) as MyUnitMenuFragment
    waitFor { fragment.mProjectId != null }
    return menu
}

fun assertShowing(message: String) = assertTrue("dialogs showing: ${dialogs()}", showing(message))

/** Lays the screen out (a pager adds its pages then). */
fun layOut(activity: AppCompatActivity) {
    val screen = activity.window.decorView
    screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    screen.layout(0, 0, 1080, 1920)
    idle()
}

/** What the stand-in kept under a list of its my-unit data (myunit.json), or of one contract there. */
fun kept(list: String, contractId: String? = null): List<JSONObject> {
    val data = ApiStandIn.obj("myunit.json")
    val holder = if (contractId == null) data else data.getJSONArray("contracts").objects().first { it.getString("contract_id") == contractId }
    return holder.optJSONArray(list)?.objects() ?: emptyList()
}
