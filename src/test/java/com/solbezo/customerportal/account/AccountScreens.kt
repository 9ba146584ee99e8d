package com.solbezo.customerportal.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.openMain
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.SplashScreenActivity
import com.solbezo.customerportal.fragment.MenuFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.ApiStandIn
import standin.objects
import java.util.concurrent.TimeUnit

// Test support for the account tests (not a test): the app's start, the home's Menu tab, form input and the app's dialogs.

/** Starts the app from its launcher; returns once the splash has loaded the language file and moved on or asked. */
internal fun StandInRule.launch(): SplashScreenActivity {
    val earlier = ShadowDialog.getLatestDialog()
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
    waitFor {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val asked = ShadowDialog.getLatestDialog()
        shadowOf(splash).peekNextStartedActivity() != null || (asked != earlier && asked?.isShowing == true)
    }
    return splash
}

/** The app's home (the screen the app opens after the first run) with its Menu tab open, once the home's own replies are in. */
internal fun StandInRule.menu(): MainActivity {
    val main = openMain()
    main.findViewById<TextView>(R.id.tvMenu).performClick()
    waitFor { main.supportFragmentManager.findFragmentById(R.id.mainContainer) is MenuFragment }
    return main
}

/** Taps a Menu row and opens the screen it starts. */
internal fun <T : AppCompatActivity> StandInRule.fromMenu(row: Int, type: Class<T>): T = tap(menu(), row, type)

internal fun FragmentActivity.type(field: Int, text: String) = findViewById<EditText>(field).setText(text)

internal fun FragmentActivity.tap(view: Int) = findViewById<View>(view).performClick()

/** Waits for the dialog the screen shows, checks its message and presses its OK button. */
internal fun StandInRule.dialog(activity: FragmentActivity, message: String) {
    var shown: DialogFragment? = null
    waitFor {
        shown = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()
        shown?.view != null
    }
    val view = shown!!.requireView()
    assertEquals(message, (view.findViewById<TextView>(R.id.tvInputEmailTitle) ?: view.findViewById(R.id.tvDataFail)).text.toString())
    listOfNotNull(view.findViewById<View>(R.id.btnOk), view.findViewById(R.id.btnDialogOk)).first().performClick()
    waitFor { shown !in activity.supportFragmentManager.fragments }
}

/** The stand-in's record of a user. */
internal fun storedUser(email: String): JSONObject = ApiStandIn.array("users.json").objects().first { it.optString("email") == email }
