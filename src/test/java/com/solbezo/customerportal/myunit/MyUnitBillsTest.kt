/*
 * Tests My unit's screens for a logged-in owner: contract details, price breakdown and summary,
 * paged invoices and paid history, the bill's QR code and barcode with saving to the gallery,
 * sending a receipt picture, and the messages for empty or invalid input. Every test starts from
 * napatMenu, which logs in and opens MyUnitMenuActivity for one contract and unit. It then taps a
 * menu row and waits on text filled from the API. Posted data is read back through kept, and the
 * last test asserts nothing is kept when input is rejected.
 */
package com.solbezo.customerportal.myunit

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.idle
import com.solbezo.customerportal.grant
import com.solbezo.customerportal.rows
import com.solbezo.customerportal.showing
import com.solbezo.customerportal.takePhoto
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.text
import com.solbezo.customerportal.activity.InvoiceBarcodeActivity
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.MyUnitInvoiceActivity
import com.solbezo.customerportal.activity.MyUnitMenuActivity
import com.solbezo.customerportal.activity.MyUnitPaidHistoryActivity
import com.solbezo.customerportal.activity.MyUnitPaymentMethodActivity
import com.solbezo.customerportal.activity.MyUnitPreApproveActivity
import com.solbezo.customerportal.activity.MyUnitPriceDetailActivity
import com.solbezo.customerportal.activity.MyUnitPriceSummaryActivity
import com.solbezo.customerportal.activity.MyUnitRecurringActivity
import com.solbezo.customerportal.activity.SendReceiptActivity
import com.solbezo.customerportal.fragment.InvoiceMainFragment
import com.solbezo.customerportal.fragment.TabBarcodeFragment
import com.solbezo.customerportal.fragment.TabQRCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyUnitBillsTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * The barcode extra as InvoiceBarcodeActivity receives it, with \r between fields; both tabs
     * display the same text with a space in place of each \r.
     */
    private val riverside = "|010555012345601\rCTRS0388\r015\r1500000"

    /**
     * Defaults to contract 3101 and unit 1205; emptyInputsShowTheirMessages passes 3102 and 3007
     * instead.
     */
    private fun napatMenu(contractId: String = "3101", unitId: String = "1205") =
        standIn.openMenu("napat.owner@example.com", "napat1234", contractId, unitId)

    /** The invoice screen opened from the menu, once its first page is listed. */
    private fun invoices(menu: MyUnitMenuActivity, count: Int): Pair<MyUnitInvoiceActivity, RecyclerView> {
        val screen = standIn.tap(menu, R.id.conLayoutMyUnitInvoice, MyUnitInvoiceActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page counts as listed when the adapter holds count items, whatever number of
        // rows is laid out.
        standIn.waitFor { list.adapter!!.itemCount == count }
        return Pair(screen, list)
    }

    @Test
    fun contractDetailShowsTheContract() {
        val detail = standIn.tap(napatMenu(), R.id.conLayoutMyUnitContractDetail, MyUnitContractDetailActivity::class.java)
        val view = detail.window.decorView
        standIn.waitFor { view.text(R.id.tvContractName) == "Napat Srisuk" }
        assertEquals("CT-RS-0388", view.text(R.id.tvContractContractNumber))
        assertEquals("01/07/2019", view.text(R.id.tvContractContractDate))
        assertEquals("Solbezo Riverside", view.text(R.id.tvContractProjectName))
        assertEquals("A-1205", view.text(R.id.tvContractRoomPlan))
        assertEquals("2 Bedroom 68 sq.m.", view.text(R.id.tvContractModelName))
    }

    @Test
    fun priceBreakdownShowsTheContractsFigures() {
        val view = standIn.tap(napatMenu(), R.id.conLayoutMyUnitPrice, MyUnitPriceDetailActivity::class.java).window.decorView
        standIn.waitFor { view.text(R.id.tvPriceTotalPrice) == "5,465,000" }
        assertEquals("5,450,000", view.text(R.id.tvHousePrice))
        assertEquals("95,000", view.text(R.id.tvFurniturePrice))
        assertEquals("120,000", view.text(R.id.tvIncAreaPrice))
        assertEquals("360,000", view.text(R.id.tvPriceDownAmount))
        assertEquals("24", view.text(R.id.tvPriceDownPeriod))
        assertEquals("4,855,000", view.text(R.id.tvPriceTransferPayment))
    }

    @Test
    fun paymentSummaryShowsWhatIsPaidAndWhatRemains() {
        val view = standIn.tap(napatMenu(), R.id.conLayoutMyUnitSummary, MyUnitPriceSummaryActivity::class.java).window.decorView
        standIn.waitFor { view.text(R.id.tvPriceTotalPrice) == "5,465,000" }
        assertEquals("460,000", view.text(R.id.tvHousePrice))
        assertEquals("150,000", view.text(R.id.tvFurniturePrice))
        assertEquals("4,855,000", view.text(R.id.tvPriceDifferentPrice))
        assertEquals("1,250", view.text(R.id.tvPriceBookingAmount))
        assertEquals("5,005,000", view.text(R.id.tvRemainInstallmentContractAmount))
    }

    @Test
    fun invoicesPageThroughTheUnpaidTermsAndOpenTheLastBill() {
        val (screen, list) = invoices(napatMenu(), 10)
        // rows is asked for 10 to read the first page; its first row is term 15 of 24, the
        // earliest unpaid one.
        assertEquals("Down payment 15/24", standIn.rows(list, 10)[0].text(R.id.tvReceiptPeriod))
        // The next page is past the end: nothing more, and no "nothing found".
        val last = standIn.rows(list, 11).last()
        // The sleep gives any further page request time to run, and idle drains the main looper
        // before the count is checked; it must still be 11.
        Thread.sleep(300)
        idle()
        assertEquals(11, list.adapter!!.itemCount)
        assertFalse(showing("Nothing found."))

        assertEquals("Payment on transfer", last.text(R.id.tvReceiptPeriod))
        last.findViewById<View>(R.id.btnDetail).performClick()
        standIn.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val bill = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, bill.action)
        // The bill opens in an outside viewer through ACTION_VIEW with the PDF address from the
        // API.
        assertEquals("https://portal.solbezo.example/bill/CT-RS-0388-transfer.pdf", bill.dataString)
    }

    @Test
    fun payShowsTheBillsQrCodeAndBarcodeAndSavesThem() {
        val (screen, list) = invoices(napatMenu(), 10)
        standIn.rows(list, 10)[0].findViewById<View>(R.id.btnInvoiceDL).performClick()
        val method = standIn.next(screen, MyUnitPaymentMethodActivity::class.java)
        // The tapped row's term id, 15, is passed on as a String extra named termId.
        assertEquals("15", method.intent.getStringExtra("termId"))
        val bank = standIn.tap(method, R.id.tvPaymentBank, InvoiceBarcodeActivity::class.java)
        assertEquals(riverside, bank.intent.getStringExtra("barcode"))
        val main = bank.supportFragmentManager.findFragmentById(R.id.mainContainer) as InvoiceMainFragment
        // The activity is laid out before the tab fragments' views and images are read.
        layOut(bank)
        val qr = main.childFragmentManager.fragments.filterIsInstance<TabQRCodeFragment>().single().requireView()
        val bar = main.childFragmentManager.fragments.filterIsInstance<TabBarcodeFragment>().single().requireView()
        assertEquals("|010555012345601 CTRS0388 015 1500000", qr.text(R.id.tvBarcodeId))
        assertEquals("|010555012345601 CTRS0388 015 1500000", bar.text(R.id.tvBarcodeId))
        assertTrue((qr.findViewById<ImageView>(R.id.ivBarcode128).drawable as BitmapDrawable).bitmap.width > 0)
        // The barcode's bitmap must be exactly 1950 pixels wide, while the QR code's only needs a
        // positive width.
        assertEquals(1950, (bar.findViewById<ImageView>(R.id.ivBarcode128).drawable as BitmapDrawable).bitmap.width)

        // The first long press asks for storage; once granted, a long press saves the picture.
        qr.findViewById<View>(R.id.ivBarcode128).performLongClick()
        assertTrue(shadowOf(bank).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        qr.findViewById<View>(R.id.ivBarcode128).performLongClick()
        idle()
        assertShowing("The picture is saved.")
        val album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).resolve("CustomerPortal")
        // Only non-empty .jpg files in Pictures/CustomerPortal are counted, and exactly one must
        // be there.
        assertEquals(1, album.listFiles()!!.count { it.name.endsWith(".jpg") && it.length() > 0 })
    }

    @Test
    fun sendReceiptSendsThePictureForTheContract() {
        // Camera and storage are granted before the screen opens, so tapping the picture goes
        // straight to the capture intent.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val (screen, list) = invoices(napatMenu(), 10)
        standIn.rows(list, 10)[0].findViewById<View>(R.id.btnReceiptDL).performClick()
        val send = standIn.next(screen, SendReceiptActivity::class.java)
        send.findViewById<View>(R.id.ivUserProfile).performClick()
        // takePhoto returns the capture intent the screen started; after it, tvFilename holds a
        // .jpg name.
        assertEquals("android.media.action.IMAGE_CAPTURE", takePhoto(send).action)
        val name = send.text(R.id.tvFilename)
        assertTrue(name.endsWith(".jpg"))

        send.findViewById<View>(R.id.constLayoutSendreceipt).performClick()
        standIn.waitFor { showing("Done successfully.") }
        // Exactly one receipt is kept for contract 3101, with the shown filename, user id 102 and
        // a positive size.
        val receipt = kept("receipts", "3101").single()
        assertEquals(name, receipt.getString("filename"))
        assertEquals("102", receipt.getString("userid"))
        assertTrue(receipt.getInt("size") > 0)
    }

    @Test
    fun paidHistoryListsThePaidTermsAndOpensTheirReceipts() {
        val menu = napatMenu()
        val screen = standIn.tap(menu, R.id.conLayoutMyUnitHistory, MyUnitPaidHistoryActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val first = standIn.rows(list, 10)[0]
        assertEquals("Down payment 1/24", first.text(R.id.tvReceiptPeriod))
        // Asking for 14 rows loads past the first page of 10; after the sleep and idle the count
        // stays 14, so the history ends there.
        standIn.rows(list, 14)
        Thread.sleep(300)
        idle()
        assertEquals(14, list.adapter!!.itemCount)

        first.findViewById<View>(R.id.btnReceiptDL).performClick()
        // The receipt's intent is read straight after the click, with no wait.
        val receipt = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, receipt.action)
        assertEquals("https://portal.solbezo.example/receipt/RC310101.pdf", receipt.dataString)
    }

    @Test
    fun emptyInputsShowTheirMessages() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The house's project issues no bill-payment barcode, and its payment on transfer is not approved yet.
        val menu = napatMenu("3102", "3007")
        val (screen, list) = invoices(menu, 3)
        val shown = standIn.rows(list, 3)
        // Row 2, the payment on transfer, hides its detail button.
        assertEquals(View.GONE, shown[2].findViewById<View>(R.id.btnDetail).visibility)
        shown[0].findViewById<View>(R.id.btnInvoiceDL).performClick()
        val method = standIn.next(screen, MyUnitPaymentMethodActivity::class.java)
        method.findViewById<View>(R.id.tvPaymentBank).performClick()
        idle()
        // assertShowing checks the message once idle has run the work the click posted.
        assertShowing("There is no barcode for this bill.")

        shown[0].findViewById<View>(R.id.btnReceiptDL).performClick()
        val send = standIn.next(screen, SendReceiptActivity::class.java)
        // Sending with no picture chosen is refused with a message.
        send.findViewById<View>(R.id.constLayoutSendreceipt).performClick()
        idle()
        assertShowing("Please choose a picture first.")

        val preApprove = standIn.tap(menu, R.id.conLayoutMyUnitPreApprove, MyUnitPreApproveActivity::class.java)
        // Confirming with no document attached is refused with a message.
        preApprove.findViewById<View>(R.id.constLayoutConfirm).performClick()
        idle()
        assertShowing("Please attach at least one document.")

        val recurring = standIn.tap(menu, R.id.conLayoutMyUnitRecurring, MyUnitRecurringActivity::class.java)
        // 0898-765 is refused as a mobile number.
        recurring.findViewById<EditText>(R.id.etRecurringPhoneNumber).setText("0898-765")
        recurring.findViewById<View>(R.id.tvPreApproveOk).performClick()
        idle()
        assertShowing("Please enter a valid mobile number.")
        // None of the three refused actions stored anything: no receipt for 3102, no pre-approval
        // and no recurring request.
        assertTrue(kept("receipts", "3102").isEmpty() && kept("preapprove_requests").isEmpty() && kept("recurring_requests").isEmpty())
    }
}
