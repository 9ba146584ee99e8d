package com.solbezo.customerportal

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.volley.RequestQueue
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.provider.FirebaseInitProvider
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.MainActivity
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.ApiStandIn
import java.util.concurrent.TimeUnit

/**
 * Test support: runs the API stand-in (stubs/api) on a free port, points the app's api_base_url at it and puts its
 * data back to the seed and the app's preferences to empty before each test. waitFor lets the main looper deliver
 * the replies. Below it, the screen helpers every area uses.
 */
class StandInRule : ExternalResource() {

    override fun before() {
        val port = ApiStandIn.start()
        System.setProperty("api_base_url", "http://127.0.0.1:$port/")
        ApiStandIn.reset()
        // The app's top-level preferences are resolved once per sandbox: start each test from empty preferences.
        preferences.preferences!!.edit().clear().commit()
        dialogsBefore = 0
        startHost()
    }

    /** Runs the main looper until the condition holds; fails the test after timeoutMs. */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("not done within $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Lets the requests the screens have sent (from their worker threads) come back and their replies show. */
    fun settle() {
        val queue = MainApplication.getInstance()!!.getRequestQueue()
        val inFlight = RequestQueue::class.java.getDeclaredField("mCurrentRequests").apply { isAccessible = true }.get(queue) as Set<*>
        val start = System.currentTimeMillis()
        waitFor { System.currentTimeMillis() - start > 300 && synchronized(inFlight) { inFlight.isEmpty() } }
    }

    /** The language file as the splash stores it, and the language the user picked. */
    fun useLanguage(language: String) {
        preferences.switchLanguage = ApiStandIn.obj("language.json").toString()
        preferences.currentLanguage = language
        preferences.isFirstSettingLanguagePage = true
    }

    /** Logs in through the app's own login screen, as a user does; returns when the app holds the login. */
    fun logIn(email: String, password: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etLoginEmail).setText(email)
        login.findViewById<EditText>(R.id.etLoginPassword).setText(password)
        login.findViewById<ConstraintLayout>(R.id.constLayoutLogin).performClick()
        waitFor { preferences.isLogin && preferences.customerEmail.equals(email, true) }
        login.finish()
    }

    /** Opens the activity that the given one started last, as the system would. */
    fun <T : AppCompatActivity> next(from: AppCompatActivity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        if (intent.component?.className != type.name) throw AssertionError("started ${intent.component?.className}")
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    companion object {
        /** What a device has and does at the app's start that Robolectric leaves out: a device id, the manifest's Firebase provider. */
        fun startHost() {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.solbezo.customerportal.firebaseinitprovider")
        }
    }
}

/** waitFor, with the main looper's clock running as on a device (frames, animations and delayed posts come due). */
fun StandInRule.waitShown(condition: () -> Boolean) = waitFor {
    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
    condition()
}

/** The app's main screen (home tab), once the requests it sent have been answered. */
fun StandInRule.openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

/** Taps a view of the screen and opens the activity that the tap started. */
fun <T : AppCompatActivity> StandInRule.tap(from: AppCompatActivity, id: Int, type: Class<T>): T {
    from.findViewById<View>(id).performClick()
    return next(from, type)
}

/** The row at position, scrolled into view. */
fun StandInRule.row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    waitShown { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The rows of a list once it has [count] items, laid out on a tall screen: all show, and an endless list asks for its next page. */
fun StandInRule.rows(list: RecyclerView, count: Int): List<View> {
    waitShown { list.adapter!!.itemCount == count }
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 6000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The texts a user sees in a view tree: the visible, non-blank TextViews, in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = window.decorView.text(id)

/** Dialogs shown before the screen under test opened (another group's, such as the home tab's). */
private var dialogsBefore = 0

/** From now on the dialog helpers look only at dialogs shown after this call. */
fun newDialogsOnly() {
    dialogsBefore = ShadowDialog.getShownDialogs().size
}

/** The messages of the dialogs now showing, latest last (the app's alert, login and success dialogs show theirs in tvInputEmailTitle). */
fun dialogs(): List<String> = ShadowDialog.getShownDialogs().drop(dialogsBefore).filter { it.isShowing }
    .mapNotNull { it.findViewById<TextView>(R.id.tvInputEmailTitle)?.text?.toString() }

/** The message of the dialog showing last, if any. */
fun dialogMessage(): String? = dialogs().lastOrNull()

fun showing(message: String) = message in dialogs()

/** Presses a button of the dialog showing this message, or of the dialog showing last. */
fun pressInDialog(id: Int, message: String? = null) {
    ShadowDialog.getShownDialogs().last { it.isShowing && (message == null || it.findViewById<TextView>(R.id.tvInputEmailTitle)?.text?.toString() == message) }
        .findViewById<View>(id).performClick()
    idle()
}

fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

/** Chooses the camera in the picture dialog now showing and returns a photo to the screen; returns the camera's intent. */
fun takePhoto(screen: AppCompatActivity): Intent {
    idle()
    pressInDialog(R.id.tvCameraCapture)
    val camera = shadowOf(screen).nextStartedActivityForResult
    shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)))
    return camera.intent
}
