/*
 * Collects up to three document images (pay slip, ID card, house registration) from the camera or
 * gallery, keeps them in memory as Base64 strings, and uploads them when the user confirms.
 * Tapping a read-only field opens PreApproveDialogFragment, which calls back cameraCapture or
 * galleryCapture with the document type. These check permission and start an activity whose
 * request code encodes the document type and source, and onActivityResult routes by that code to
 * one handler per document and source. Each handler calls storeFiles, which keeps arrFileName and
 * arrImageBase64 index-aligned with one entry per document name. Confirm sends one
 * myUnitPreApprove request per stored file, then one myUnitPreApproveComplete call that reports
 * which types succeeded, and a result dialog's OK pops the screen.
 */
package com.solbezo.customerportal.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle

import android.provider.MediaStore
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.adapter.ReceiptListAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.PreApproveDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.MyUnitReceiptModel

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONObject

/**
 * Implements the callbacks of three dialog fragments; each dialog shown here is given this
 * fragment as its target so it can call back into the matching override below.
 */
class MyUnitPreApproveFragment : Fragment(),
    ShowAlertDismisDialogFragment.OnInputSelected,
    PreApproveDialogFragment.OnInputSelected,
    OneButtonDialogFragment.OnInputSelected {

    /**
     * Serves both as the log tag and as the fragment-manager tag for every dialog this screen
     * shows.
     */
    val fragmentName = javaClass.name
    private var mRootView: View? = null
    private var mContext: Context? = null
    private var fromCameraCapture = false
    private var adapter: ReceiptListAdapter? = null
    private var models: ArrayList<MyUnitReceiptModel>? = null
    private var mApplicationKey = ApplicationKey()
    private var mLanguageKey = LanguageKey()
    var mApiKey = ApiKey()
    var mUtils = Utils()

    private var mAnalyticKey = AnalyticKey()

    var arrFileName = ArrayList<String>()

    /**
     * PNG bytes of each picked image, encoded with Base64.DEFAULT, which wraps the output with
     * line breaks.
     */
    private var arrImageBase64 = ArrayList<String>()


    /**
     * Document type string from the most recent cameraCapture or galleryCapture call; empty until
     * the user first picks a source.
     */
    private var mDocumentType = ""

    companion object {
        /**
         * Attaches an empty arguments bundle; the screen takes no parameters.
         */
        fun newInstance(): MyUnitPreApproveFragment {
            return MyUnitPreApproveFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Init Fragment level's variable(s) here

        // Keeps the picked images in this instance across configuration changes.
        retainInstance = true

        // init must run first because it sets mContext, which the click handlers and every pick
        // handler dereference with !!.
        init(savedInstanceState)

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_myunit_pre_approve, container, false)

        // Listeners and localized texts are set on each new view, so they are rebuilt every time
        // the view is recreated.
        initInstances(view, savedInstanceState)

        return view
    }

    /**************************************************************************
     * [*Method Group] General Setup
     *************************************************************************/

    private fun init(savedInstanceState: Bundle?) {
        // The context comes from the Contextor singleton rather than the host; its resources
        // supply the document type strings that must compare equal across the click handlers, the
        // request-code choice and uploadComplete.
        mContext = Contextor.getInstance().getContext()
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        // Init 'View' instance(s) with rootView.findViewById here

        mRootView = rootView

        // Writes into a view owned by the host activity, so the activity layout must contain
        // tvToolbarLogin; requireActivity throws if the fragment is detached.
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogin).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_title_preapprove)

        mRootView!!.findViewById<TextView>(R.id.tvPayslip).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_payslip)

        mRootView!!.findViewById<TextView>(R.id.tvIdcard).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_idcard)

        mRootView!!.findViewById<TextView>(R.id.tvRegishouse).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_regishouse)

        mRootView!!.findViewById<TextView>(R.id.tvPreApproveOk).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)

        // All three fields share the same hint text; only their labels differ.
        mRootView!!.findViewById<EditText>(R.id.etPaySlip).hint =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_preapprove)

        mRootView!!.findViewById<EditText>(R.id.etIdcard).hint =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_preapprove)

        mRootView!!.findViewById<EditText>(R.id.etRegishouse).hint =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_preapprove)


        // TYPE_NULL keeps the soft keyboard from opening, so the fields act as buttons and their
        // text changes only when a pick handler sets it.
        mRootView!!.findViewById<EditText>(R.id.etPaySlip).inputType =
            InputType.TYPE_NULL

        mRootView!!.findViewById<EditText>(R.id.etIdcard).inputType =
            InputType.TYPE_NULL

        mRootView!!.findViewById<EditText>(R.id.etRegishouse).inputType =
            InputType.TYPE_NULL

        // Each field passes its own resource string as the document type; that string later picks
        // the request code and the upload name, so all three must stay distinct.
        mRootView!!.findViewById<EditText>(R.id.etPaySlip).apply {

            setOnClickListener {

                mUtils.printLog(
                    fragmentName,
                    "etPaySlip",
                    mContext!!.resources.getString(R.string.pre_approve_pay_slip)
                )

                callPickupDialog(
                    mContext!!.resources.getString(R.string.pre_approve_pay_slip)
                )

            }
        }

        //Id Card
        mRootView!!.findViewById<EditText>(R.id.etIdcard).apply {

            setOnClickListener {

                mUtils.printLog(
                    fragmentName,
                    "etIdcard",
                    mContext!!.resources.getString(R.string.pre_approve_id_card)
                )

                callPickupDialog(
                    mContext!!.resources.getString(R.string.pre_approve_id_card)
                )

            }
        }

        //House Regis
        mRootView!!.findViewById<EditText>(R.id.etRegishouse).apply {

            setOnClickListener {

                mUtils.printLog(
                    fragmentName,
                    "etRegishouse",
                    mContext!!.resources.getString(R.string.pre_approve_house_regis)
                )

                callPickupDialog(
                    mContext!!.resources.getString(R.string.pre_approve_house_regis)
                )

            }
        }

        //Confirm
        mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutConfirm).apply {

            setOnClickListener {

                // A single picked document is enough to submit; only an empty list is refused,
                // with an alert that leaves the user on the screen.
                if (arrFileName.isEmpty()) {
                    callDissMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_failpreapprove))
                } else {
                    callInsertAttachFile()

                }
            }

        }

    }

    /**
     * Logs the displayed field texts, which are timestamp names, not the upload names stored in
     * arrFileName.
     */
    private fun callInsertAttachFile() {

        mUtils.printLog(
            fragmentName,
            "callInsertAttachFile: pay_slip filename",
            mRootView!!.findViewById<EditText>(R.id.etPaySlip).text.toString()
        )

        mUtils.printLog(
            fragmentName,
            "callInsertAttachFile: id_card filename",
            mRootView!!.findViewById<EditText>(R.id.etIdcard).text.toString()
        )


        mUtils.printLog(
            fragmentName,
            "callInsertAttachFile: house_regis filename",
            mRootView!!.findViewById<EditText>(R.id.etRegishouse).text.toString()
        )


        // The loop adds the type of every file as it queues that file's upload. uploadComplete
        // receives only the types whose upload succeeded, once every request has finished.
        val arrFileType = ArrayList<String>()
        // Filled only from successful responses; its contents decide whether the completion call
        // is made at all.
        val arrSentType = ArrayList<String>()
        // Captured before any request is sent; the confirm handler guarantees it is at least one,
        // so the counter below can reach it.
        val fileCount = arrFileName.size
        var finishedCount = 0

        // Runs once per finished request on every path. Example: three files where two succeed and
        // one returns a network error; the third finish calls uploadComplete with two types. If
        // all three fail, arrSentType is empty and only the error dialog appears, with no
        // completion call.
        fun onUploadFinished() {
            finishedCount++
            if (finishedCount == fileCount) {
                if (arrSentType.isEmpty()) {
                    callSuccessDialog(mUtils.errorMessage())
                } else {
                    uploadComplete(arrSentType)
                }
            }
        }

        arrFileName.forEachIndexed { index, fileName ->

            val imageBase64 = arrImageBase64[index]
            // The handlers always build names ending in ".jpg", so indexOf finds a dot; for "<ID
            // card string>.jpg" the type is the ID card string, unless that string itself contains
            // a dot, in which case it is cut there.
            val fileType = fileName.substring(0, fileName.indexOf('.'))

            arrFileType.add(fileType)

            // Requests are queued in list order but may finish in any order, so each callback
            // keeps its own index, fileName and fileType from this iteration.
            apiController.myUnitPreApprove(imageBase64, fileName, fileType,
                object : VolleyResponseCallback {
                    override fun onResponseSuccess(response: JSONObject) {


                        // Success is decided by the header object under the lowercased header key,
                        // not by the HTTP status alone.
                        if (mUtils.isResponseSuccess(
                                response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                            )
                        ) {


                            mUtils.printLog(
                                fragmentName,
                                "response",
                                response.toString()
                            )

                            mUtils.printLog(
                                fragmentName,
                                "ImageBase64 $index",
                                imageBase64
                            )

                            mUtils.printLog(
                                fragmentName,
                                "FileName $index",
                                fileName
                            )

                            mUtils.printLog(
                                fragmentName,
                                "FileType $index",
                                fileType
                            )
                            mUtils.printLog("", "", "")

                            // Each finished request, successful or not, counts toward the
                            // completion call, which is made once all requests have finished.
                            arrSentType.add(fileType)
                            // Only logs; it marks the last queued file, which need not be the last
                            // to finish, so completion is left to the counter.
                            if (index == arrFileName.lastIndex) {

                                mUtils.printLog(
                                    "LastIndex",
                                    " is",
                                    "$index : ${arrFileName.lastIndex}"
                                )

                            }
                            onUploadFinished()


                        } else {

                            mUtils.printLog(
                                fragmentName,
                                "FileName $index $fileName",
                                "response != 200"
                            )
                            // A rejected upload still counts toward the finish total, but its type
                            // is not reported as sent.
                            onUploadFinished()


                        }
                    }

                    // Transport errors count as finished as well, so one failing request cannot
                    // stall the completion call.
                    override fun onResponseError(volleyError: VolleyError) {
                        mUtils.printLog(
                            fragmentName,
                            "volleyError",
                            volleyError.toString()
                        )
                        onUploadFinished()

                    }
                })


        }


    }

    /**
     * Turns the list of sent types back into three flags by comparing against the same resource
     * strings used to name the files. Example: ["<pay slip string>"] gives paySlip true and idCard
     * and houseRegis false.
     */
    fun uploadComplete(arrFileType: ArrayList<String>) {

        mUtils.printLog(
            fragmentName,
            "arrFileType",
            arrFileType.toString()
        )

        //get Upload Complete file
        val idCard = arrFileType.contains(mContext!!.resources.getString(R.string.pre_approve_id_card))

        val houseRegis =
            arrFileType.contains(mContext!!.resources.getString(R.string.pre_approve_house_regis))

        val paySlip = arrFileType.contains(mContext!!.resources.getString(R.string.pre_approve_pay_slip))




        // Every outcome of this call ends in callSuccessDialog, whose OK button pops the screen,
        // so after submit the user always leaves unless the fragment is already detached.
        apiController.myUnitPreApproveComplete(idCard, houseRegis, paySlip,
            object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {


                    if (mUtils.isResponseSuccess(
                            response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                        )
                    ) {

                        mUtils.printLog(
                            fragmentName,
                            "response",
                            response.toString()
                        )

                        mUtils.printLog(
                            fragmentName,
                            "idCard",
                            idCard.toString()
                        )

                        mUtils.printLog(
                            fragmentName,
                            "houseRegis",
                            houseRegis.toString()
                        )

                        mUtils.printLog(
                            fragmentName,
                            "paySlip",
                            paySlip.toString()
                        )

                        callSuccessDialog(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_success))


                    } else {

                        mUtils.printLog(
                            fragmentName,
                            "response != 200",
                            "response != 200"
                        )

                        callSuccessDialog(mUtils.errorMessage())

                    }
                }

                override fun onResponseError(volleyError: VolleyError) {

                    mUtils.printLog(
                        fragmentName,
                        "volleyError",
                        volleyError.toString()
                    )

                    // A network failure here shows the project booking-failure text rather than
                    // the generic error message used for a rejected header.
                    callSuccessDialog(mUtils.getTextCurrentLanguage(mLanguageKey.project_alert_bookingfail))


                }
            })


    }

    /**
     * Its OK callback, dismissDialogBtnOkClick, does nothing, so the alert only closes and the
     * picks stay; fragmentManager!! throws if the fragment is detached.
     */
    private fun callDissMissDialogFragment(validMessage: String) {


        ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build().apply {

                setTargetFragment(this@MyUnitPreApproveFragment, 1)

            }.show(fragmentManager!!, fragmentName)

    }


    /**
     * photo library logic are here
     */

    private fun onSelectFromGalleryResult(data: Intent) {

        // Decodes the picked URI, names it after the URI's last path segment plus ".jpg", and
        // prints the PNG Base64 to standard output; it does not touch arrFileName or
        // arrImageBase64.
        mUtils.freeMemory()

        val selectedImageUri = data.data

        Log.e(fragmentName, "onSelectFromGalleryResult: filename: ${selectedImageUri!!.lastPathSegment!!}")

        val filename = "${selectedImageUri.lastPathSegment!!}.jpg"

        var bm: Bitmap? = null
        try {
            bm = MediaStore.Images.Media.getBitmap(mContext!!.contentResolver, selectedImageUri)

        } catch (e: IOException) {
            e.printStackTrace()
        }

        val baos = ByteArrayOutputStream()
        bm!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)

        val baos2 = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG, 50, baos2)

        val strImageBase642 = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT)

        println("Base64: $strImageBase642")
    }


    /**
     * choose between camera and photo library
     */

    private fun callPickupDialog(
        documentType: String
    ) {
        // The dialog answers through cameraCapture or galleryCapture, passing back the document
        // type given here.
        PreApproveDialogFragment.Builder()
            .setDocumentType(documentType)
            .build().apply {

                setTargetFragment(this@MyUnitPreApproveFragment, 1)
            }.show(fragmentManager!!, fragmentName)

    }

    /**
     * Starts a camera capture for one document type, mapping pay slip, ID card and house
     * registration to their own request codes so onActivityResult knows which field to fill.
     */
    override fun cameraCapture(mDocumentType: String?) {

        this.mDocumentType = mDocumentType!!

        fromCameraCapture = true

        mUtils.printLog(fragmentName, "cameraCapture", this.mDocumentType)

        // Only the CAMERA permission is checked; the capture intent is used without an output URI.
        val permissionCheck = ContextCompat.checkSelfPermission(mContext!!, android.Manifest.permission.CAMERA)

        // Without camera permission the fragment asks for it, keyed by document type. No capture
        // starts in this call, so after granting the user has to tap again. The request is made
        // whether or not a rationale should be shown.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            run {


                if (mDocumentType == mContext!!.resources.getString(R.string.pre_approve_pay_slip)) {

                    requestPermissions(
                        arrayOf(android.Manifest.permission.CAMERA),
                        ApplicationKey.requestPaySlipCamera
                    )

                } else if (mDocumentType == mContext!!.resources.getString(R.string.pre_approve_id_card)) {

                    requestPermissions(
                        arrayOf(android.Manifest.permission.CAMERA),
                        ApplicationKey.requestIdCardCamera
                    )


                } else if (mDocumentType == mContext!!.resources.getString(R.string.pre_approve_house_regis)) {

                    requestPermissions(
                        arrayOf(android.Manifest.permission.CAMERA),
                        ApplicationKey.requestHouseRegisCamera
                    )


                }

            }


        } else {

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // House registration is the fallback, so any type that matches neither of the two
            // checks below is treated as house registration. Here the comparison ignores case,
            // while the permission branch above uses exact equality.
            var requestCode = ApplicationKey.requestHouseRegisCamera


            if (mDocumentType.equals(mContext!!.resources.getString(R.string.pre_approve_pay_slip), ignoreCase = true)) {

                requestCode = ApplicationKey.requestPaySlipCamera

            } else if (mDocumentType.equals(mContext!!.resources.getString(R.string.pre_approve_id_card), ignoreCase = true)) {

                requestCode = ApplicationKey.requestIdCardCamera


            }

            // Without an output URI the camera app returns only a small thumbnail in the result
            // extras under "data", which the onCamera handlers read.
            startActivityForResult(intent, requestCode)

        }
    }

    /**
     * Same flow as cameraCapture, for picking an existing image with READ_EXTERNAL_STORAGE.
     */
    override fun galleryCapture(mDocumentType: String?) {

        this.mDocumentType = mDocumentType!!


        val permissionCheck = ContextCompat.checkSelfPermission(
            mContext!!,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            run {

                if (mDocumentType == mContext!!.resources.getString(R.string.pre_approve_pay_slip)) {


                    // Requested through the activity rather than the fragment, so the permission
                    // result goes to the activity's onRequestPermissionsResult; like the camera
                    // path, no picker opens in this call.
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                        ApplicationKey.requestPaySlipGallery
                    )

                } else if (mDocumentType == mContext!!.resources.getString(R.string.pre_approve_id_card)) {

                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                        ApplicationKey.requestIdCardGallery
                    )

                } else if (mDocumentType == mContext!!.resources.getString(R.string.pre_approve_house_regis)) {

                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                        ApplicationKey.requestHouseRegisGallery
                    )

                }

            }


        } else {

            val intent = Intent()
            // As in cameraCapture, house registration is the default request code when neither
            // check below matches.
            var requestCode = ApplicationKey.requestHouseRegisGallery
            intent.setType("image/*")
            intent.setAction(Intent.ACTION_GET_CONTENT)


            if (mDocumentType.equals(mContext!!.resources.getString(R.string.pre_approve_pay_slip), ignoreCase = true)) {

                requestCode = ApplicationKey.requestPaySlipGallery

            } else if (mDocumentType.equals(mContext!!.resources.getString(R.string.pre_approve_id_card), ignoreCase = true)) {

                requestCode = ApplicationKey.requestIdCardGallery

            }


            startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                requestCode
            )

        }


    }

    /**
     * Shows the final result; if the fragment has no fragment manager, for example because a
     * response arrived after the user left, it returns without showing anything.
     */
    private fun callSuccessDialog(message: String) {


        OneButtonDialogFragment.Builder()
            .setAlertMessage(message)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build().apply {

                setTargetFragment(this@MyUnitPreApproveFragment, 1)

            }.show(fragmentManager ?: return, fragmentName)

    }

    /**
     * Pops the screen through the host activity; activity!! throws if the fragment is already
     * detached.
     */
    override fun oneBtnOkClick() {
        activity!!.onBackPressed()

    }

    /**
     * Cancelled or failed results are ignored, so the field keeps its previous text and the stored
     * lists stay unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            Log.e(fragmentName, "onActivityResult: result_ok")

            mUtils.printLog(fragmentName, "Fragment requestCode", requestCode.toString())
            mUtils.printLog(fragmentName, "ApplicationKey.requestIdCardGallery",ApplicationKey.requestIdCardGallery.toString())
            mUtils.printLog(fragmentName, "ApplicationKey.requestHouseRegisGallery", ApplicationKey.requestHouseRegisGallery.toString())
            mUtils.printLog(fragmentName, "requestPaySlipGallery", ApplicationKey.requestPaySlipGallery.toString())
            mUtils.printLog(fragmentName, "ApplicationKey.requestPaySlipCamera", ApplicationKey.requestPaySlipCamera.toString())
            mUtils.printLog(fragmentName, "ApplicationKey.requestIdCardCamera", ApplicationKey.requestIdCardCamera.toString())
            mUtils.printLog(fragmentName, "ApplicationKey.requestHouseRegisCamera", ApplicationKey.requestHouseRegisCamera.toString())

            // Codes from cameraCapture and galleryCapture map one to one onto the six handlers; an
            // unknown code falls through and does nothing. Each branch asserts the intent is
            // non-null.
            when (requestCode) {

                ApplicationKey.requestPaySlipCamera -> {
                    onCameraPaySlip(data!!)
                }

                ApplicationKey.requestIdCardCamera -> {

                    onCameraIdCard(data!!)
                }

                ApplicationKey.requestHouseRegisCamera -> {

                    onCameraHouseRegis(data!!)

                }

                ApplicationKey.requestPaySlipGallery -> {

                    onSelectPaySlip(data!!)

                }

                ApplicationKey.requestHouseRegisGallery -> {

                    onSelecteHouseRegis(data!!)

                }

                ApplicationKey.requestIdCardGallery -> {

                    onSelectFromIdCard(data!!)

                }

            }

        }
    }

    /**
     * Handles a camera result for the ID card: writes the thumbnail as JPEG to app-private storage
     * under a timestamp name, shows a timestamp name in the field, and stores the PNG Base64 under
     * "<ID card string>.jpg".
     */
    private fun onCameraIdCard(data: Intent) {

        mUtils.freeMemory()


        // Throws if the camera returned no extras or no bitmap under "data".
        val thumbnail = data.extras!!.get("data") as Bitmap

        val bytes = ByteArrayOutputStream()
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bytes)


        // Placed in the app's private files directory, which needs no storage permission.
        val destination = File(mContext!!.filesDir, "${System.currentTimeMillis()}.jpg")

        Log.e(fragmentName, "onCaptureImageResult: filename: ${System.currentTimeMillis()}.jpg")

        // The upload name is fixed per document, so a retake replaces the earlier entry in
        // storeFiles rather than adding another.
        val filenmae =
            "${mContext!!.resources.getString(R.string.pre_approve_id_card)}.jpg"

        mRootView!!.findViewById<EditText>(R.id.etIdcard).setText("${System.currentTimeMillis()}.jpg")


        // A failed write is only printed; the upload still proceeds from the in-memory bitmap.
        try {
            destination.createNewFile()

            val fo = FileOutputStream(destination)

            fo.write(bytes.toByteArray())
            fo.close()

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val baos2 = ByteArrayOutputStream()
        // PNG is lossless, so the quality value has no effect on these bytes; this PNG output, not
        // the JPEG above, is what gets uploaded.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 50, baos2)

        val strImageBase642 = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT)

        storeFiles(strImageBase642, filenmae)
    }

    /**
     * Same steps as onCameraIdCard for the house registration field and upload name.
     */
    private fun onCameraHouseRegis(data: Intent) {

        mUtils.freeMemory()
        val thumbnail = data.extras!!.get("data") as Bitmap

        val bytes = ByteArrayOutputStream()

        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        val destination = File(mContext!!.filesDir, "${System.currentTimeMillis()}.jpg")

        Log.e(fragmentName, "onCaptureImageResult: filename: ${System.currentTimeMillis()}.jpg")


        val filenmae =
            "${mContext!!.resources.getString(R.string.pre_approve_house_regis)}.jpg"

        mRootView!!.findViewById<EditText>(R.id.etRegishouse).setText("${System.currentTimeMillis()}.jpg")

        try {
            destination.createNewFile()

            val fo = FileOutputStream(destination)

            fo.write(bytes.toByteArray())
            fo.close()

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }


        val baos2 = ByteArrayOutputStream()
        thumbnail.compress(Bitmap.CompressFormat.PNG, 50, baos2)

        val strImageBase642 = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT)

        storeFiles(strImageBase642, filenmae)


    }

    /**
     * Same steps as onCameraIdCard for the pay slip field and upload name.
     */
    private fun onCameraPaySlip(data: Intent) {

        mUtils.freeMemory()

        val thumbnail = data.extras!!.get("data") as Bitmap

        val bytes = ByteArrayOutputStream()

        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        val destination = File(mContext!!.filesDir, "${System.currentTimeMillis()}.jpg")

        Log.e(fragmentName, "onCaptureImageResult: filename: ${System.currentTimeMillis()}.jpg")


        val filenmae =
            "${mContext!!.resources.getString(R.string.pre_approve_pay_slip)}.jpg"

        mRootView!!.findViewById<EditText>(R.id.etPaySlip).setText("${System.currentTimeMillis()}.jpg")

        try {
            destination.createNewFile()

            val fo = FileOutputStream(destination)

            fo.write(bytes.toByteArray())
            fo.close()

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }


        val baos2 = ByteArrayOutputStream()
        thumbnail.compress(Bitmap.CompressFormat.PNG, 50, baos2)

        val strImageBase642 = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT)

        storeFiles(strImageBase642, filenmae)

    }

    /**
     * Handles a gallery pick for the pay slip: shows a timestamp name in the field, decodes the
     * full-size image from the returned URI, and stores its PNG Base64 under "<pay slip
     * string>.jpg".
     */
    private fun onSelectPaySlip(data: Intent) {

        mUtils.freeMemory()

        mUtils.printLog(fragmentName, "onSelectPaySlip", mDocumentType)

        // The picked content URI; throws if the picker returned none.
        val selectedImageUri = data.data!!


        val filenmae =
            "${mContext!!.resources.getString(R.string.pre_approve_pay_slip)}.jpg"

        // The field text is set before decoding, so it changes even when decoding fails below.
        mRootView!!.findViewById<EditText>(R.id.etPaySlip).setText("${System.currentTimeMillis()}.jpg")


        var bitmap: Bitmap? = null
        try {
            // If decoding throws IOException, the pick is dropped.
            bitmap = MediaStore.Images.Media.getBitmap(
                mContext!!.getContentResolver(),
                selectedImageUri
            )

        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        val baos = ByteArrayOutputStream()
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)


        val baos2 = ByteArrayOutputStream()
        // Full-resolution images produce large PNG and Base64 strings that are held in memory
        // until upload or onDestroy.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos2)

        val strImageBase642 = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT)

        storeFiles(strImageBase642, filenmae)

    }

    /**
     * Same steps as onSelectPaySlip for the house registration field and upload name.
     */
    private fun onSelecteHouseRegis(data: Intent) {

        mUtils.freeMemory()

        val selectedImageUri = data.data!!

        val filenmae =
            "${mContext!!.resources.getString(R.string.pre_approve_house_regis)}.jpg"

        mRootView!!.findViewById<EditText>(R.id.etRegishouse).setText("${System.currentTimeMillis()}.jpg")


        var bitmap: Bitmap? = null
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                mContext!!.getContentResolver(),
                selectedImageUri
            )

        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        val baos = ByteArrayOutputStream()
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)


        val baos2 = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos2)

        val strImageBase642 = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT)

        storeFiles(strImageBase642, filenmae)

    }

    /**
     * Same steps as onSelectPaySlip for the ID card field and upload name.
     */
    private fun onSelectFromIdCard(data: Intent) {

        mUtils.freeMemory()

        val selectedImageUri = data.data!!


        val filenmae =
            "${mContext!!.resources.getString(R.string.pre_approve_id_card)}.jpg"

        mRootView!!.findViewById<EditText>(R.id.etIdcard).setText("${System.currentTimeMillis()}.jpg")


        var bitmap: Bitmap? = null
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                mContext!!.getContentResolver(),
                selectedImageUri
            )

        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        val baos = ByteArrayOutputStream()
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)


        val baos2 = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos2)

        val strImageBase642 = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT)

        storeFiles(strImageBase642, filenmae)

    }

    // Replaces an earlier entry with the same file name, keeping both lists aligned
    private fun storeFiles(strImageBase64: String, filename: String) {


        // Removal and append happen by the same index in both lists. Example: ["A.jpg","B.jpg"]
        // storing "A.jpg" again gives ["B.jpg","A.jpg"], so a replaced document moves to the end
        // and upload order follows the latest picks.
        if (arrFileName.contains(filename)) {

            val lastIndex = arrFileName.indexOf(filename)

            arrFileName.removeAt(lastIndex)


            arrImageBase64.removeAt(lastIndex)

            saveFiles(strImageBase64, filename)


        } else {

            saveFiles(strImageBase64, filename)


        }


    }

    /**
     * Appends to both lists together; the only caller is storeFiles, which has already removed any
     * entry with the same name.
     */
    private fun saveFiles(strImageBase64: String, filename: String) {

        // Prints the full Base64 string, and the logs below print whole lists of it.
        println("Base64: $strImageBase64")

        arrFileName.add(filename)
        arrImageBase64.add(strImageBase64)


        mUtils.printLog(
            fragmentName,
            "arrFileName",
            arrFileName.toString()
        )

        mUtils.printLog(
            fragmentName,
            "arrImageBase64",
            arrImageBase64.toString()
        )

        mUtils.printLog(
            fragmentName,
            "arrFileName Size",
            arrFileName.size.toString()
        )

        mUtils.printLog(
            fragmentName,
            "arrImageBase64 Size",
            arrImageBase64.size.toString()
        )
    }

    /**
     * No action is needed; dismissing the alert leaves the screen and the stored picks as they
     * are.
     */
    override fun dismissDialogBtnOkClick() {
    }

    /**
     * With retainInstance set, onDestroy is not called on a configuration change, so picks survive
     * rotation but are cleared once the fragment is really destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        arrFileName.clear()
        arrImageBase64.clear()


    }

    /**
     * Called from onCreate only when a saved bundle exists; nothing is written to the bundle, and
     * the picks survive through the retained instance instead.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }
}
