/*
 * Drives the projects tab of the main screen through Robolectric and the StandInRule's data. The
 * first test covers the first page, a keyword search, the filter dialog's type and location
 * spinners, and a pull-to-refresh that brings the full list back. It ends with a row tap that
 * starts the project menu with that row's id and type. The second test scrolls to load the next
 * page until the list holds 12 rows, then checks that a search with no matches shows a dialog
 * message. Each test sets main from projectsTab before any helper reads list, since main is
 * lateinit.
 */
package com.solbezo.customerportal.project

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.dialogMessage
import com.solbezo.customerportal.row
import com.solbezo.customerportal.rows
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.fragment.ProjectFragment
import com.solbezo.customerportal.view.custom_wiget.ProjectFilterDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjectListTest {

    @get:Rule
    val standIn = StandInRule()

    private lateinit var main: MainActivity
    /**
     * Looked up again on every read, so it always follows the current main; reading it before main
     * is set throws.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.rvProject)

    /**
     * Reads names only from rows RecyclerView has laid out as children, so it gives the rows on
     * screen, not every adapter item; the paging test uses takeLast on it after scrolling.
     */
    private fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvHeaderProjectInfoName).text.toString() }

    private fun search(keyword: String) {
        main.findViewById<EditText>(R.id.etProjectSearch).setText(keyword)
        // Setting the text alone starts no search; the screen acts on the IME search action, so an
        // empty keyword followed by this action brings back the whole list.
        main.findViewById<EditText>(R.id.etProjectSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** The filter dialog opened from the list, once its type and station spinners have their lists. */
    private fun filterDialog(): ProjectFilterDialogFragment {
        main.findViewById<ImageView>(R.id.btnFilter).performClick()
        // The dialog is shown with ProjectFragment's class name as its tag, so the wait polls
        // until that tag resolves to the filter dialog.
        standIn.waitFor { main.supportFragmentManager.findFragmentByTag(ProjectFragment::class.java.name) is ProjectFilterDialogFragment }
        val dialog = main.supportFragmentManager.findFragmentByTag(ProjectFragment::class.java.name) as ProjectFilterDialogFragment
        // Each of the three spinners must hold more than one item before any choice is looked up,
        // so indexOf never runs against a list still waiting for its data.
        standIn.waitFor { listOf(R.id.spinnerType, R.id.spinnerBts, R.id.spinnerMrt).all { (spinner(dialog, it).adapter?.count ?: 0) > 1 } }
        return dialog
    }

    private fun spinner(dialog: ProjectFilterDialogFragment, id: Int) = dialog.requireView().findViewById<Spinner>(id)

    private fun choices(dialog: ProjectFilterDialogFragment, id: Int) = spinner(dialog, id).let { s -> (0 until s.adapter.count).map { s.adapter.getItem(it).toString() } }

    /** Picks [item] on a spinner, once the dialog's lists are in; a new type has its locations reloaded. */
    private fun choose(dialog: ProjectFilterDialogFragment, id: Int, item: String) {
        // Settles before the index is looked up so pending loads have landed, and again after the
        // selection so a reload it starts finishes before the assertion.
        standIn.settle()
        spinner(dialog, id).setSelection(choices(dialog, id).indexOf(item))
        standIn.settle()
        assertEquals(item, spinner(dialog, id).selectedItem)
    }

    @Test
    fun projectsTabSearchesFiltersRefreshesAndOpensAProject() {
        main = standIn.projectsTab()
        assertEquals(listOf("Solbezo Riverside", "Charoen Krung", "Saphan Taksin"), texts(standIn.row(list, 0)))

        search("bangna")
        standIn.rows(list, 2)
        assertEquals(listOf("Solbezo Ville Bangna", "Solbezo Town Bangna"), names())

        search("")
        // The cleared search must show a full first page of at least 10 rows before the filter
        // opens, so filtering starts from the unfiltered list.
        standIn.waitFor { list.adapter!!.itemCount >= 10 }
        val dialog = filterDialog()
        // Type comes first: picking it reloads the location spinner, so the location is only
        // looked up after that reload.
        choose(dialog, R.id.spinnerType, "Condominium")
        choose(dialog, R.id.spinnerLocation, "Sukhumvit")
        dialog.requireView().findViewById<android.widget.Button>(R.id.btnOk).performClick()
        standIn.rows(list, 2)
        assertEquals(listOf("Solbezo Sukhumvit 77", "Solbezo On Nut"), names())

        // pull calls the screen's refresh listener directly, with no swipe gesture; the refresh
        // drops the filter and loads the first page again.
        pull(main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh))
        standIn.waitFor { list.adapter!!.itemCount >= 10 }
        assertEquals("Solbezo Riverside", names()[0])

        standIn.row(list, 1).findViewById<View>(R.id.constLayoutItem).performClick()
        // Robolectric records the started activity instead of launching it, so nextStartedActivity
        // gives the intent whose extras are checked.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ProjectMenuActivity::class.java.name, started.component!!.className)
        assertEquals("2", started.getStringExtra("projectId"))
        assertEquals("condo", started.getStringExtra("project_type"))
    }

    @Test
    fun pagingStopsAtTheLastPageAndAnEmptySearchSaysSo() {
        main = standIn.projectsTab()
        // Position 9 is the last of the first 10 rows; reaching it asks for the next page, and
        // waiting for exactly 12 shows that page holds 2 items.
        list.scrollToPosition(9)
        standIn.waitFor { list.adapter!!.itemCount == 12 }
        list.scrollToPosition(11)
        standIn.waitFor { list.findViewHolderForAdapterPosition(11) != null }
        assertEquals(listOf("Solbezo On Nut", "Solbezo Ville Ramintra"), names().takeLast(2))
        // Still 12 after scrolling to the very end shows no further page was requested, and no
        // dialog came with the last page.
        assertEquals(12, list.adapter!!.itemCount)
        assertNull(dialogMessage())

        search("no such project")
        // The rows drop to zero first and the dialog may come later, so the dialog has its own
        // wait.
        standIn.rows(list, 0)
        standIn.waitFor { dialogMessage() != null }
        assertEquals("Nothing found.", dialogMessage())
    }
}
