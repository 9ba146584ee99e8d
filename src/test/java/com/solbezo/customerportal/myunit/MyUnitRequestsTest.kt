package com.solbezo.customerportal.myunit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.MyUnitContractUsActivity
import com.solbezo.customerportal.activity.MyUnitFixActivity
import com.solbezo.customerportal.activity.MyUnitPreApproveActivity
import com.solbezo.customerportal.activity.MyUnitRecurringActivity
import com.solbezo.customerportal.fragment.MyUnitRepairMainFragment
import com.solbezo.customerportal.fragment.TabRepairCreateTaskFragment
import com.solbezo.customerportal.fragment.TabRepairListFragment
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.idle
import com.solbezo.customerportal.grant
import com.solbezo.customerportal.pressInDialog
import com.solbezo.customerportal.rows
import com.solbezo.customerportal.showing
import com.solbezo.customerportal.takePhoto
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class MyUnitRequestsTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * The preapproval, recurring and contact-us tests start from this menu, for contract 3101 and
     * unit 1205. Their expected project 1 and unit 1205 match it.
     */
    private fun napatMenu() = standIn.openMenu("napat.owner@example.com", "napat1234", "3101", "1205")

    /** MyUnitFixActivity as its intent starts it (unit_id, projectId), laid out with its two tabs. */
    private fun repairs(): Pair<TabRepairCreateTaskFragment, TabRepairListFragment> {
        // The fix screen reads the keys unit_id and projectId. These differ from the unitId extra
        // that the menu screens receive.
        val intent = Intent(RuntimeEnvironment.getApplication(), MyUnitFixActivity::class.java)
            .putExtra("unit_id", "1205").putExtra("projectId", "1")
        // setup() moves the activity through create, start and resume, so its main fragment is
        // attached before it is looked up.
        val fix = Robolectric.buildActivity(MyUnitFixActivity::class.java, intent).setup().get()
        // The pager inside the main fragment adds its pages only on a layout pass. Without this
        // call the tab fragments would not exist yet.
        layOut(fix)
        // The tabs are child fragments of the MyUnitRepairMainFragment in mainContainer. single()
        // fails the test if a tab is missing or appears twice.
        val tabs = (fix.supportFragmentManager.findFragmentById(R.id.mainContainer) as MyUnitRepairMainFragment).childFragmentManager.fragments
        return Pair(tabs.filterIsInstance<TabRepairCreateTaskFragment>().single(), tabs.filterIsInstance<TabRepairListFragment>().single())
    }

    @Test
    fun preApprovalSendsEachChosenDocumentThenTheRequest() {
        // Granted up front, so the camera and gallery choices go ahead without a permission
        // request.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val screen = standIn.tap(napatMenu(), R.id.conLayoutMyUnitPreApprove, MyUnitPreApproveActivity::class.java)
        // The pay slip from the gallery, the id card from the camera.
        val picture = Uri.parse("content://media/external/images/media/41")
        // Registering a byte stream under the picked uri lets the screen read the chosen picture
        // through the content resolver, as it would from a real gallery.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(picture, ByteArrayInputStream(ByteArray(600) { it.toByte() }))
        // The pay slip field opens a chooser dialog. idle() lets it show before its gallery entry
        // is pressed.
        screen.findViewById<View>(R.id.etPaySlip).performClick()
        idle()
        pressInDialog(R.id.tvGalleryCapture)
        // The gallery was started for a result. Sending RESULT_OK with the picture uri back to
        // that intent finishes the pick.
        val gallery = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picture))
        screen.findViewById<View>(R.id.etIdcard).performClick()
        takePhoto(screen)

        screen.findViewById<View>(R.id.constLayoutConfirm).performClick()
        // The uploads and the request finish asynchronously. The wait holds until the request and
        // both documents are kept, so the checks below do not race them.
        standIn.waitFor { kept("preapprove_requests").isNotEmpty() && kept("preapprove_documents").size == 2 }
        // Only the two file names are compared, not the order in which they were uploaded.
        assertEquals(setOf("pay_slip.jpg", "id_card.jpg"), kept("preapprove_documents").map { it.getString("file_name") }.toSet())
        val request = kept("preapprove_requests").single()
        assertEquals("102", request.getString("user_id"))
        // The two supplied documents set their flags to true, while house_regis, never chosen,
        // stays false.
        assertTrue(request.getBoolean("pay_slip") && request.getBoolean("id_card"))
        assertFalse(request.getBoolean("house_regis"))
        standIn.waitFor { showing("Your documents have been sent.") }
    }

    @Test
    fun recurringPaymentRequestIsSent() {
        val screen = standIn.tap(napatMenu(), R.id.conLayoutMyUnitRecurring, MyUnitRecurringActivity::class.java)
        // The phone field is already filled before any typing; the test then replaces it.
        assertEquals("0898765432", screen.findViewById<EditText>(R.id.etRecurringPhoneNumber).text.toString())
        screen.findViewById<EditText>(R.id.etRecurringPhoneNumber).setText("0812345000")
        screen.findViewById<EditText>(R.id.etRecurringRemark).setText("Debit my Kasikorn account")
        // The send control here has the id tvPreApproveOk.
        screen.findViewById<View>(R.id.tvPreApproveOk).performClick()
        standIn.waitFor { showing("Your request is sent. Our staff will contact you.") }
        val request = kept("recurring_requests").single()
        // Fields are compared pairwise: user, project and unit from the menu, then the edited
        // phone and the remark.
        assertEquals(listOf("102", "1", "1205", "0812345000", "Debit my Kasikorn account"),
            listOf("user_id", "project_id", "unit_id", "tel", "remark").map { request.getString(it) })
        // Sending also stores the edited number as the customer's mobile in preferences.
        assertEquals("0812345000", preferences.customerMobile)
    }

    @Test
    fun contactUsSendsTheMessageOnTheChosenTopic() {
        val screen = standIn.tap(napatMenu(), R.id.conLayoutMyUnitContract, MyUnitContractUsActivity::class.java)
        val topics = screen.findViewById<Spinner>(R.id.spinnerContract)
        // The topics load asynchronously. All three must be in the adapter before one can be
        // chosen.
        standIn.waitFor { topics.adapter?.count == 3 }
        assertEquals("Payments", topics.adapter.getItem(0))
        // Index 1 is picked without animation. The layout pass after it lets the spinner report
        // the new selection to its listener.
        topics.setSelection(1, false)
        layOut(screen)
        // The message field has the id etRecurringRemark.
        screen.findViewById<EditText>(R.id.etRecurringRemark).setText("When can I book the transfer date?")
        screen.findViewById<View>(R.id.tvPreApproveOk).performClick()
        standIn.waitFor { showing("Your request is sent. Our staff will contact you.") }
        val message = kept("contact_messages").single()
        // The second topic is kept as contract_id 2 together with its name. This screen's keys are
        // userid and bodymessage, not the recurring screen's names.
        assertEquals(listOf("102", "2", "Transfer of ownership", "When can I book the transfer date?"),
            listOf("userid", "contract_id", "contract_name", "bodymessage").map { message.getString(it) })
    }

    @Test
    fun repairRequestIsCreatedAndListed() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Logging in without the menu means the contract id must be put into preferences here.
        standIn.useLanguage("en")
        standIn.logIn("napat.owner@example.com", "napat1234")
        preferences.contractId = "3101"
        val (create, _) = repairs()
        val view = create.requireView()
        val units = view.findViewById<Spinner>(R.id.spinnerUnitList)
        // The unit spinner fills asynchronously, with one entry per unit the account holds.
        standIn.waitFor { units.adapter?.count == 2 }
        assertEquals("Solbezo Riverside - A-1205", units.adapter.getItem(0))
        assertEquals("Solbezo Garden Home Ramintra - B-07", units.adapter.getItem(1))
        view.findViewById<EditText>(R.id.etTitle).setText("Air conditioner drips")
        view.findViewById<EditText>(R.id.etComment).setText("Water drips from the living room unit.")
        view.findViewById<View>(R.id.ivRepairPhoto).performClick()
        takePhoto(create.requireActivity() as AppCompatActivity)
        view.findViewById<View>(R.id.btnSubmit).performClick()
        // Submitting opens a confirm dialog. idle() lets it show, and its send button sends the
        // case.
        idle()
        pressInDialog(R.id.btnSend)
        standIn.waitFor { showing("Your repair request is sent.") }
        // The newest case is taken with last(), because the kept list already holds earlier cases.
        val case = kept("repair_cases").last()
        // unit_number is the unit part of the first spinner entry, and a new case starts as Open.
        assertEquals(listOf("Air conditioner drips", "Water drips from the living room unit.", "1", "A-1205", "Open", "ณภัทร ศรีสุข"),
            listOf("topic", "detail", "project_id", "unit_number", "status", "contactname").map { case.getString(it) })
        // The file name is generated, so only its extension and a nonzero size are checked.
        assertTrue(case.getString("filename").endsWith(".jpg") && case.getInt("file_size") > 0)

        // A second fix screen is built so its list tab loads afresh. The new case shows first
        // among three rows.
        val list = repairs().second.requireView().findViewById<RecyclerView>(R.id.rvRepair)
        assertEquals("Air conditioner drips", standIn.rows(list, 3)[0].text(R.id.tvTopic))
    }

    @Test
    fun repairHistoryClosesARepairedJob() {
        standIn.useLanguage("en")
        standIn.logIn("napat.owner@example.com", "napat1234")
        preferences.contractId = "3101"
        val history = repairs().second
        val list = history.requireView().findViewById<RecyclerView>(R.id.rvRepair)
        // Two existing cases must show before their rows are read.
        var shown = standIn.rows(list, 2)
        assertEquals(listOf("Bedroom door will not latch", "Bathroom tap leaks"), shown.map { it.text(R.id.tvTopic) })
        // The second case offers no close button; the first one does.
        assertEquals(View.INVISIBLE, shown[1].findViewById<View>(R.id.tvCloseJob).visibility)
        assertEquals("Close job", shown[0].text(R.id.tvCloseJob))

        shown[0].findViewById<View>(R.id.tvCloseJob).performClick()
        standIn.waitFor { showing("Done successfully.") }
        assertEquals("Close", kept("repair_cases").first { it.getString("case_id") == "7002" }.getString("status"))
        // After OK is pressed on the success dialog, the list reloads. The RecyclerView is
        // therefore looked up again below.
        pressInDialog(R.id.btnOk, "Done successfully.")
        val reloaded = history.requireView().findViewById<RecyclerView>(R.id.rvRepair)
        shown = standIn.rows(reloaded, 2)
        assertEquals("Close", shown[0].text(R.id.tvStatus))
        // Once the job is closed, its close button is hidden.
        assertEquals(View.INVISIBLE, shown[0].findViewById<View>(R.id.tvCloseJob).visibility)
    }
}
