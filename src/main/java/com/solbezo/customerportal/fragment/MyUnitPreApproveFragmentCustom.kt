package com.solbezo.customerportal.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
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
import com.solbezo.customerportal.activity.MyUnitPreApproveActivity
import com.solbezo.customerportal.adapter.ReceiptListAdapter
import com.solbezo.customerportal.apiController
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
 * Acts as the target fragment for all three dialogs it shows, so their callbacks land in the
 * overrides below: cameraCapture and galleryCapture from the pick dialog, dismissDialogBtnOkClick
 * from the error alert and oneBtnOkClick from the result dialog.
 */
class MyUnitPreApproveFragmentCustom : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected,
    PreApproveDialogFragment.OnInputSelected, OneButtonDialogFragment.OnInputSelected {

    /**
     * Document type last chosen in the pick dialog; set by cameraCapture and galleryCapture and
     * read here only for logging.
     */
    private var mDocumentType: String = ""
    /**
     * Inflated layout, set in initInstances; the many !! reads assume onCreateView has already
     * run.
     */
    private var mRootView: View? = null
    private val mApplicationKey = ApplicationKey()
    private var adapter: ReceiptListAdapter? = null
    private var models: ArrayList<MyUnitReceiptModel>? = null
    private val fragmentName = javaClass.name
    private var mContext: Context? = null
    private val mLanguageKey = LanguageKey()
    val mApiKey = ApiKey()
    val mUtils = Utils()
    private val mAnalyticKey = AnalyticKey()
    val arrFileName = arrayListOf<String>()
    /**
     * Base64 PNG data for the image at the same index in arrFileName; this list and arrFileName
     * are changed only together, in storeFiles, saveFiles and onDestroy.
     */
    private val arrImageBase64 = arrayListOf<String>()
    private var fromCameraCapture = false

    companion object {
        /**
         * Returns a fragment with an empty argument bundle; nothing in this class reads arguments.
         */
        fun newInstance(): MyUnitPreApproveFragmentCustom {
            val fragmentFirst = MyUnitPreApproveFragmentCustom()
            val args = Bundle()
            fragmentFirst.setArguments(args)
            return fragmentFirst
        }
    }

    /**
     * init runs before the view is created, so mContext is set before any click handler or result
     * callback dereferences it.
     */
    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the picked images in this instance across configuration changes.
        retainInstance = true
        init(savedInstanceState)

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_myunit_pre_approve, container, false)
        initInstances(view, savedInstanceState)

        return view
    }

    /**
     * mContext is taken from the Contextor singleton, not from the host activity; every later
     * mContext!! depends on this having run.
     */
    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().getContext();
    }

    /**
     * Sets localized labels and hints through mUtils.getTextCurrentLanguage, makes the three
     * document fields tap-only and wires each one to the pick dialog with its document type
     * string. The toolbar label is looked up in the activity's layout, so the host activity must
     * contain tvToolbarLogin.
     */
    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {

        this.mRootView = rootView

        val tvToolbarlabel =
            requireActivity().findViewById<TextView>(R.id.tvToolbarLogin)
        tvToolbarlabel.setText(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_title_preapprove))
        val tvPayslip =
            mRootView!!.findViewById<TextView>(R.id.tvPayslip)
        tvPayslip.setText(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_payslip))
        val tvIdcard =
            mRootView!!.findViewById<TextView>(R.id.tvIdcard)
        tvIdcard.setText(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_idcard))
        val tvRegishouse =
            mRootView!!.findViewById<TextView>(R.id.tvRegishouse)
        tvRegishouse.setText(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_regishouse))
        val tvPreApproveOk =
            mRootView!!.findViewById<TextView>(R.id.tvPreApproveOk)
        tvPreApproveOk.setText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
        val etPaySlip =
            mRootView!!.findViewById<EditText>(R.id.etPaySlip)
        etPaySlip.hint =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_preapprove)
        val etIdcard =
            mRootView!!.findViewById<EditText>(R.id.etIdcard)
        etIdcard.hint =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_preapprove)
        val etRegishouse =
            mRootView!!.findViewById<EditText>(R.id.etRegishouse)
        etRegishouse.hint =
            mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_preapprove)
        // TYPE_NULL keeps the soft keyboard away, so the fields only display a name and act as
        // buttons; their text is a time-based name that is only logged at upload and never used as
        // the stored file name.
        val etPaySlip1 =
            mRootView!!.findViewById<EditText>(R.id.etPaySlip)
        etPaySlip1.inputType = InputType.TYPE_NULL
        val etIdcard1 =
            mRootView!!.findViewById<EditText>(R.id.etIdcard)
        etIdcard1.inputType = InputType.TYPE_NULL
        val etRegishouse1 =
            mRootView!!.findViewById<EditText>(R.id.etRegishouse)
        etRegishouse1.inputType = InputType.TYPE_NULL

        // Each listener passes the same resource string that later becomes the stored file name
        // prefix and the upload's file type, so the three strings must stay distinct or one
        // document would replace another in storeFiles.
        val etPaySlip2 =
            mRootView!!.findViewById<EditText>(R.id.etPaySlip)
        etPaySlip2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mUtils.printLog(
                    fragmentName,
                    "etPaySlip",
                    mContext!!.resources.getString(R.string.pre_approve_pay_slip)
                )
                callPickupDialog(mContext!!.resources.getString(R.string.pre_approve_pay_slip))
            }
        })
        val etIdcard2 =
            mRootView!!.findViewById<EditText>(R.id.etIdcard)
        etIdcard2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mUtils.printLog(
                    fragmentName,
                    "etIdcard",
                    mContext!!.resources.getString(R.string.pre_approve_id_card)
                )
                callPickupDialog(mContext!!.resources.getString(R.string.pre_approve_id_card))
            }
        })
        val etRegishouse2 =
            mRootView!!.findViewById<EditText>(R.id.etRegishouse)
        etRegishouse2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mUtils.printLog(
                    fragmentName,
                    "etRegishouse",
                    mContext!!.resources.getString(R.string.pre_approve_house_regis)
                )
                callPickupDialog(mContext!!.resources.getString(R.string.pre_approve_house_regis))
            }
        })

        // With nothing stored, confirm shows the fail alert; otherwise it uploads whatever is
        // stored, even if only one of the three documents was picked.
        val constLayoutConfirm =
            mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutConfirm)
        constLayoutConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (arrFileName.isEmpty()){
                    callDissMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_failpreapprove))
                }else{
                    callInsertAttachFile()
                }
            }
        })

    }

    /**
     * Starts one myUnitPreApprove request per stored image in this loop; results arrive later in
     * the callbacks. Example with files A.jpg and B.jpg: arrFileType becomes [A, B], and
     * uploadComplete runs only after both requests report success.
     */
    private fun callInsertAttachFile() {

        var pay_slip = mRootView!!.findViewById<EditText>(R.id.etPaySlip)
        mUtils.printLog(fragmentName, "callInsertAttachFile: pay_slip filename",
            pay_slip.text.toString())
        var id_card = mRootView!!.findViewById<EditText>(R.id.etIdcard)
        mUtils.printLog(fragmentName, "callInsertAttachFile: id_card filename",
            id_card.text.toString())
        var house_regis = mRootView!!.findViewById<EditText>(R.id.etRegishouse)
        mUtils.printLog(fragmentName, "callInsertAttachFile: house_regis filename",
            house_regis.text.toString())

        // These locals refer to the same list objects as the fields, so the callbacks read the
        // fields' current contents.
        var arrFileName = arrFileName
        var arrFileType = arrayListOf<String>()
        var arrImageBase64 = arrImageBase64
        // uploadedCount and uploadFailed are captured by every callback created in this call, so
        // they count and flag across all requests of one confirm tap; the next tap starts with
        // fresh values.
        var uploadedCount = 0
        var uploadFailed = false

        arrFileName.forEachIndexed { index, filename ->

            var base64file = arrImageBase64[index]

            var base64FileName = filename
            // Example: for "abc.jpg" indexOf gives 3 and substring(0, 3) gives "abc", the document
            // type string that uploadComplete later checks for. A name without a dot would give -1
            // and make substring throw; every name stored by this class ends in ".jpg".
            var base64FileSuffixStartIndex = (base64FileName.indexOf('.'))

            var base64FileType = base64FileName.substring(0, base64FileSuffixStartIndex)
            // arrFileType gets one entry per stored file, in list order.
            arrFileType.add(base64FileType)

            apiController.myUnitPreApprove(base64file,
                base64FileName,
                base64FileType,
                object : VolleyResponseCallback {
                    override fun onResponseSuccess(response: JSONObject) {

                        // Success means the header object in the response passes
                        // mUtils.isResponseSuccess; any other body counts as a failed upload even
                        // though the request itself returned.
                        if (mUtils.isResponseSuccess(response
                                .optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {

                            mUtils.printLog(fragmentName, "response", response.toString())

                            mUtils.printLog(fragmentName, "ImageBase64 $index",base64file)

                            mUtils.printLog(fragmentName, "FileName $index",filename)

                            mUtils.printLog(fragmentName, "FileType $index",base64FileType)
                            mUtils.printLog("","", "")

                            // Completion is sent only once every upload has succeeded. A failed
                            // or erroring upload shows an error and completion is not sent.
                            uploadedCount++
                            if (uploadedCount == arrFileName.size && !uploadFailed){
                                mUtils.printLog("LastIndex"," is", "$index : ${arrFileName.lastIndex}")

                                uploadComplete(arrFileType)

                            }

                        }else{
                            mUtils.printLog(fragmentName, "FileName $index $filename", "response != 200")
                            // Only the first failure among the requests shows the alert, and
                            // uploadFailed also blocks the completion call if the remaining
                            // uploads succeed. Example with three files answering success,
                            // failure, success: uploadedCount stops at 2, one alert is shown and
                            // uploadComplete never runs.
                            if (!uploadFailed) {
                                uploadFailed = true
                                callDissMissDialogFragment(mUtils.errorMessage())
                            }
                        }
                    }

                    // A Volley error is handled like a failed header: at most one alert across the
                    // requests and no completion call.
                    override fun onResponseError(volleyError: VolleyError) {

                        mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                        if (!uploadFailed) {
                            uploadFailed = true
                            callDissMissDialogFragment(mUtils.errorMessage())
                        }

                    }
                })

        }

    }

    /**
     * Tells the server which document types were uploaded by checking arrFileType for each of the
     * three type strings. Example: arrFileType holding the pay slip and ID card strings gives
     * idCard true, houseRegis false, paySlip true. Each outcome is shown in the one-button dialog,
     * whose OK sends a back press through oneBtnOkClick.
     */
    fun uploadComplete(arrFileType: ArrayList<String>){
        mUtils.printLog(fragmentName, "arrFileType", arrFileType.toString())

        val idCard = arrFileType.contains(mContext!!.resources.getString(R.string.pre_approve_id_card))
        val houseRegis = arrFileType.contains(mContext!!.resources.getString(R.string.pre_approve_house_regis))
        val paySlip = arrFileType.contains(mContext!!.resources.getString(R.string.pre_approve_pay_slip))

        apiController.myUnitPreApproveComplete(idCard,
            houseRegis,
            paySlip,
            object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {

                    if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {

                        mUtils.printLog(fragmentName, "response", response.toString())
                        mUtils.printLog(fragmentName, "idCard", idCard.toString())
                        mUtils.printLog(fragmentName, "houseRegis", houseRegis.toString())
                        mUtils.printLog(fragmentName, "paySlip", paySlip.toString())

                        callSuccessDialog(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_success))


                    }else{
                        mUtils.printLog(fragmentName, "response != 200", "response != 200")
                        // A non-success header shows the generic error text in the same dialog as
                        // success, so its OK also sends the back press.
                        callSuccessDialog(mUtils.errorMessage())
                    }
                }

                override fun onResponseError(volleyError: VolleyError) {

                    mUtils.printLog(fragmentName, "volleyError", volleyError.toString())

                    // A request error shows the project_alert_bookingfail text.
                    callSuccessDialog( mUtils.getTextCurrentLanguage(mLanguageKey.project_alert_bookingfail))


                }
            })
    }

    /**
     * Shows an alert whose OK reports back to dismissDialogBtnOkClick; when the fragment has no
     * fragment manager because it is not attached, it returns without showing anything.
     */
    private fun callDissMissDialogFragment(validMessage: String) {
        val showAlertDismisDialogFragment: ShowAlertDismisDialogFragment =
            ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        showAlertDismisDialogFragment.setTargetFragment(this@MyUnitPreApproveFragmentCustom, 1)

        showAlertDismisDialogFragment.show(getFragmentManager() ?: return, fragmentName)
    }

    /**
     * Nothing more happens after the error alert; the stored images remain, so the user can pick
     * again or tap confirm again.
     */
    override fun dismissDialogBtnOkClick() {

    }

    /**
     * Decodes the picked image and prints its Base64 form; unlike the per-document handlers it
     * adds nothing to the lists.
     */
    private fun onSelectFromGalleryResult(data: Intent) {

        mUtils.freeMemory()

        val selectedImageUri: Uri = data.data!!
        Log.e(fragmentName, "onSelectFromGalleryResult: filename: "+selectedImageUri.lastPathSegment!!)
        StringBuilder().apply {
            append(selectedImageUri.lastPathSegment!!)
            append(".jpg")
        }.toString()

        var bm: Bitmap? = null
        try {
            bm = MediaStore.Images.Media.getBitmap(mContext!!.contentResolver, selectedImageUri)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val bytes = ByteArrayOutputStream()
        bm!!.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        //convert bitmap to base64
        val byteArrayOutputStream = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG,50,byteArrayOutputStream)
        val byteArrayData = byteArrayOutputStream.toByteArray()
        val base64ImageFile = Base64.encodeToString(byteArrayData, Base64.DEFAULT)

        //debug
        println("Base64: $base64ImageFile")


    }

    /**
     * Shows the camera or gallery choice for one document type only when the host activity reports
     * its permissions granted; otherwise it asks the activity to request them and shows no dialog
     * in this call. The casts require MyUnitPreApproveActivity as the host.
     */
    private fun callPickupDialog(documentType: String) {
        if((getActivity() as MyUnitPreApproveActivity).checkIsPermissionsGranted()){
            val preApproveDialogFragment: PreApproveDialogFragment =
                PreApproveDialogFragment.Builder()
                    .setDocumentType(documentType)
                    .build()
            // As target fragment, this receives the dialog's choice through cameraCapture or
            // galleryCapture.
            preApproveDialogFragment.setTargetFragment(this@MyUnitPreApproveFragmentCustom, 1)

            preApproveDialogFragment.show(getFragmentManager()!!, fragmentName)
        }else{
            (getActivity() as MyUnitPreApproveActivity).requestPermission()
        }


    }

    /**
     * Result dialog for the completion call; its OK goes to oneBtnOkClick. Returns without showing
     * anything if the fragment is no longer attached.
     */
    private fun callSuccessDialog(message: String) {
        val oneButtonDialogFragment: OneButtonDialogFragment =
            OneButtonDialogFragment.Builder()
                .setAlertMessage(message)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        oneButtonDialogFragment.setTargetFragment(this@MyUnitPreApproveFragmentCustom, 1)

        oneButtonDialogFragment.show(getFragmentManager() ?: return, fragmentName)

    }

    /**
     * Routes a camera or gallery result by its request code to the handler for that document and
     * source. Results other than RESULT_OK are ignored, so the stored image for that document
     * stays as it was. The codes are the ones chosen in cameraCapture and galleryCapture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            Log.e(fragmentName, "onActivityResult: result_ok")

            mUtils.printLog(fragmentName, "Fragment requestCode", requestCode.toString())
            mUtils.printLog(fragmentName, "ApplicationKey.requestIdCardGallery", ApplicationKey.requestIdCardGallery.toString())
            mUtils.printLog(fragmentName, "ApplicationKey.requestHouseRegisGallery", ApplicationKey.requestHouseRegisGallery.toString())
            mUtils.printLog(fragmentName, "requestPaySlipGallery", ApplicationKey.requestPaySlipGallery.toString())

            mUtils.printLog(fragmentName, "ApplicationKey.requestPaySlipCamera", ApplicationKey.requestPaySlipCamera.toString())
            mUtils.printLog(fragmentName, "ApplicationKey.requestIdCardCamera", ApplicationKey.requestIdCardCamera.toString())
            mUtils.printLog(fragmentName, "ApplicationKey.requestHouseRegisCamera", ApplicationKey.requestHouseRegisCamera.toString())

            // Any other request code falls through with no action.
            when (requestCode) {
                ApplicationKey.requestIdCardGallery -> {
                    onSelectFromIdCard(data!!)
                }
                ApplicationKey.requestHouseRegisGallery -> {
                    onSelecteHouseRegis(data!!)
                }
                ApplicationKey.requestPaySlipGallery -> {
                    onSelectPaySlip(data!!)
                }

                ApplicationKey.requestPaySlipCamera -> {
                    onCameraPaySlip(data!!)
                }
                ApplicationKey.requestHouseRegisCamera -> {
                    onCameraHouseRegis(data!!)
                }
                ApplicationKey.requestIdCardCamera -> {
                    onCameraIdCard(data!!)
                }
            }
        }

    }


    /**
     * Handles an ID card photo from the camera. The bitmap comes from the result's "data" extra,
     * which for ACTION_IMAGE_CAPTURE without an output URI is a small thumbnail. A JPEG copy at
     * quality 50 goes to filesDir under a millisecond timestamp name, while the PNG Base64 of the
     * same bitmap is what gets stored and uploaded as "<ID card type>.jpg".
     */
    private fun onCameraIdCard(data: Intent) {

        mUtils.freeMemory()

        val photo = data.extras!!["data"] as Bitmap
        val bytes = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        // JPEG copy in the app's private storage, named by the current time
        val f = File(
            mContext!!.filesDir,
            System.currentTimeMillis().toString() + ".jpg"
        )

        Log.e(fragmentName, "onCaptureImageResult: filename: "+System.currentTimeMillis() + ".jpg")

        // This fixed name, not the timestamp shown in the field, is the key in arrFileName, so a
        // second ID card image replaces the first.
        val idCardFileName = StringBuilder().apply {
            append(mContext!!.resources.getString(R.string.pre_approve_id_card))
            append(".jpg")
        }.toString()
        var etIdcard = mRootView!!.findViewById<EditText>(R.id.etIdcard)
        var etIdcardName = "${System.currentTimeMillis()}.jpg"
        etIdcard.setText(etIdcardName)

        // If the file cannot be created or written, the exception is printed and the method goes
        // on; the Base64 is still stored below.
        try {
            f.createNewFile()

            //write the bytes in file
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())

            // remember close de FileOutput
            fo.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        //convert bitmap to base64
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 50 has no effect here; Base64.DEFAULT
        // inserts line breaks into the encoded text.
        photo.compress(Bitmap.CompressFormat.PNG,50,byteArrayOutputStream)
        val byteArrayData = byteArrayOutputStream.toByteArray()
        val base64ImageFile = Base64.encodeToString(byteArrayData, Base64.DEFAULT)


        storeFiles(base64ImageFile, idCardFileName)
    }

    /**
     * Same steps as onCameraIdCard for a house registration photo, stored under "<house
     * registration type>.jpg".
     */
    private fun onCameraHouseRegis(data: Intent) {

        mUtils.freeMemory()

        val photo = data.extras!!["data"] as Bitmap
        val bytes = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        // JPEG copy in the app's private storage, named by the current time
        val f = File(
            mContext!!.filesDir,
            System.currentTimeMillis().toString() + ".jpg"
        )

        Log.e(fragmentName, "onCaptureImageResult: filename: "+System.currentTimeMillis() + ".jpg")

        val houseRegisFileName = StringBuilder().apply {
            append(mContext!!.resources.getString(R.string.pre_approve_house_regis))
            append(".jpg")
        }.toString()
        var etRegishouse = mRootView!!.findViewById<EditText>(R.id.etRegishouse)
        var etRegishouseName = "${System.currentTimeMillis()}.jpg"
        etRegishouse.setText(etRegishouseName)

        try {
            f.createNewFile()

            //write the bytes in file
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())

            // remember close de FileOutput
            fo.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        //convert bitmap to base64
        val byteArrayOutputStream = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.PNG,50,byteArrayOutputStream)
        val byteArrayData = byteArrayOutputStream.toByteArray()
        val base64ImageFile = Base64.encodeToString(byteArrayData, Base64.DEFAULT)

        storeFiles(base64ImageFile, houseRegisFileName)
    }

    /**
     * Same steps as onCameraIdCard for a pay slip photo, stored under "<pay slip type>.jpg".
     */
    private fun onCameraPaySlip(data: Intent) {

        mUtils.freeMemory()

        val photo = data.extras!!["data"] as Bitmap
        val bytes = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        Log.e(fragmentName, "onCaptureImageResult: filename: "+System.currentTimeMillis() + ".jpg")

        // JPEG copy in the app's private storage, named by the current time
        val f = File(
            mContext!!.filesDir,
            System.currentTimeMillis().toString() + ".jpg"
        )
        val paySlipFileName = StringBuilder().apply {
            append(mContext!!.resources.getString(R.string.pre_approve_pay_slip))
            append(".jpg")
        }.toString()
        var etPaySlip = mRootView!!.findViewById<EditText>(R.id.etPaySlip)
        var etPaySlipName = "${System.currentTimeMillis()}.jpg"
        etPaySlip.setText(etPaySlipName)

        try {
            f.createNewFile()


            //write the bytes in file
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())

            // remember close de FileOutput
            fo.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        //convert bitmap to base64
        val byteArrayOutputStream = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.PNG,50,byteArrayOutputStream)
        val byteArrayData = byteArrayOutputStream.toByteArray()
        val base64ImageFile = Base64.encodeToString(byteArrayData, Base64.DEFAULT)

        storeFiles(base64ImageFile, paySlipFileName)

    }

    /**
     * Handles a pay slip image picked from the gallery: decodes the content URI returned in
     * data.data through MediaStore, encodes it as PNG Base64 and stores it under "<pay slip
     * type>.jpg", replacing any earlier pay slip image.
     */
    private fun onSelectPaySlip(data: Intent) {
        this.mUtils.freeMemory()
        mUtils.printLog(fragmentName,"onSelectPaySlip", mDocumentType)
        val selectedImageUri: Uri = data.data!!
        val paySlipFileName = StringBuilder().apply {
            append(mContext!!.resources.getString(R.string.pre_approve_pay_slip))
            append(".jpg")
        }.toString()
        // The field gets its time-based name before decoding, so when decoding fails the field
        // shows the new name while the lists keep whatever was stored before.
        var etPaySlip = mRootView!!.findViewById<EditText>(R.id.etPaySlip)
        var etPaySlipName = "${System.currentTimeMillis()}.jpg"
        etPaySlip.setText(etPaySlipName)

        var bm: Bitmap? = null
        try {
            // If decoding fails, the IOException is printed and nothing is stored.
            bm = MediaStore.Images.Media.getBitmap(mContext!!.contentResolver, selectedImageUri)
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        val bytes = ByteArrayOutputStream()
        bm!!.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        //convert bitmap to base64
        val byteArrayOutputStream = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG,50,byteArrayOutputStream)
        val byteArrayData = byteArrayOutputStream.toByteArray()
        val base64ImageFile = Base64.encodeToString(byteArrayData, Base64.DEFAULT)

        storeFiles(base64ImageFile, paySlipFileName)

    }

    /**
     * Same steps as onSelectPaySlip for a house registration image from the gallery.
     */
    private fun onSelecteHouseRegis(data: Intent) {

        mUtils.freeMemory()

        val selectedImageUri: Uri = data.data!!
        val houseRegisFileName = StringBuilder().apply {
            append(mContext!!.resources.getString(R.string.pre_approve_house_regis))
            append(".jpg")
        }.toString()
        var etRegishouse = mRootView!!.findViewById<EditText>(R.id.etRegishouse)
        var etRegishouseName = "${System.currentTimeMillis()}.jpg"
        etRegishouse.setText(etRegishouseName)

        var bm: Bitmap? = null
        try {
            bm = MediaStore.Images.Media.getBitmap(mContext!!.contentResolver, selectedImageUri)
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        val bytes = ByteArrayOutputStream()
        bm!!.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        //convert bitmap to base64
        val byteArrayOutputStream = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG,50,byteArrayOutputStream)
        val byteArrayData = byteArrayOutputStream.toByteArray()
        val base64ImageFile = Base64.encodeToString(byteArrayData, Base64.DEFAULT)

        storeFiles(base64ImageFile, houseRegisFileName)
    }

    /**
     * Same steps as onSelectPaySlip for an ID card image from the gallery.
     */
    private fun onSelectFromIdCard(data: Intent) {
        mUtils.freeMemory()
        val selectedImageUri: Uri = data.data!!
        val idCardFileName = StringBuilder().apply {
            append(mContext!!.resources.getString(R.string.pre_approve_id_card))
            append(".jpg")
        }.toString()
        var etIdcard = mRootView!!.findViewById<EditText>(R.id.etIdcard)
        var etIdcardName = "${System.currentTimeMillis()}.jpg"
        etIdcard.setText(etIdcardName)

        var bm: Bitmap? = null
        try {
            bm = MediaStore.Images.Media.getBitmap(mContext!!.contentResolver, selectedImageUri)
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        val bytes = ByteArrayOutputStream()
        bm!!.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        //convert bitmap to base64
        val byteArrayOutputStream = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG,50,byteArrayOutputStream)
        val byteArrayData = byteArrayOutputStream.toByteArray()
        val base64ImageFile = Base64.encodeToString(byteArrayData, Base64.DEFAULT)

        storeFiles(base64ImageFile, idCardFileName)
    }

    /**
     * If an entry with the same file name exists, it is removed from both lists at the same index
     * before appending, so the lists stay aligned and hold one entry per document. Example:
     * [A.jpg, B.jpg] with A.jpg stored again becomes [B.jpg] and then [B.jpg, A.jpg]; list order
     * follows the latest pick.
     */
    private fun storeFiles(strImageBase64: String, filename: String) {
        if (arrFileName.contains(filename)) {
            var id = arrFileName.indexOf(filename)
            arrFileName.removeAt(id)
            arrImageBase64.removeAt(id)

            saveFiles(strImageBase64, filename)

        } else {
            saveFiles(strImageBase64, filename)
        }

    }

    /**
     * Appends to both lists together. A caller must first remove any entry of the same name, as
     * storeFiles does, or that name would appear twice and be uploaded twice.
     */
    private fun saveFiles(strImageBase64: String, filename: String) {
        println("Base64: $strImageBase64")
        arrFileName.add(filename)
        arrImageBase64.add(strImageBase64)
        mUtils.printLog(fragmentName, "arrFileName",arrFileName.toString())
        mUtils.printLog(fragmentName, "arrImageBase64",arrImageBase64.toString())
        mUtils.printLog(fragmentName, "arrFileName Size",arrFileName.size.toString())
        mUtils.printLog(fragmentName, "arrImageBase64 Size",arrImageBase64.size.toString())
    }

    /**
     * With retainInstance set, onDestroy does not run on a configuration change, so the stored
     * images survive rotation and are cleared only when the fragment is destroyed for good.
     */
    override fun onDestroy() {
        super.onDestroy()
        arrFileName.clear()
        arrImageBase64.clear()
    }


    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    /**
     * Called by the pick dialog; documentType must not be null. Without camera permission it
     * requests it through the fragment using the document's camera request code and does not open
     * the camera in this call. With permission it starts ACTION_IMAGE_CAPTURE, whose result
     * returns to onActivityResult.
     */
    override fun cameraCapture(documentType: String?) {
        this.mDocumentType = documentType!!
        fromCameraCapture = true
        mUtils.printLog(fragmentName, "cameraCapture", mDocumentType)
        if (ContextCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // This branch matches the type strings exactly, so a type equal to none of the three
            // requests nothing.
            run {
                if (documentType == mContext!!.resources.getString(R.string.pre_approve_pay_slip)) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), ApplicationKey.requestPaySlipCamera)
                }else if (documentType == mContext!!.resources.getString(R.string.pre_approve_id_card)) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), ApplicationKey.requestIdCardCamera)
                }else if (documentType == mContext!!.resources.getString(R.string.pre_approve_house_regis)){
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), ApplicationKey.requestHouseRegisCamera)
                }
            }



        }else{

            // permission has been granted, continue as usual

            val requestCode = if (documentType.equals(mContext!!.resources.getString(R.string.pre_approve_pay_slip), true))
                ApplicationKey.requestPaySlipCamera
            else if (documentType.equals(mContext!!.resources.getString(R.string.pre_approve_id_card), true))
                ApplicationKey.requestIdCardCamera
            else ApplicationKey.requestHouseRegisCamera

            // The choice above ignores case and treats any type that is neither pay slip nor ID
            // card as house registration. That code comes back as requestCode in onActivityResult
            // and selects the handler.
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(cameraIntent, requestCode)
        }
    }


    /**
     * Gallery counterpart of cameraCapture, gated on READ_EXTERNAL_STORAGE; documentType must not
     * be null. When the permission is missing it is requested with the document's gallery code,
     * and the gallery is not opened in this call.
     */
    override fun galleryCapture(documentType: String?) {
        this.mDocumentType = documentType!!

        if (ContextCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            run {
                // No explanation needed, we can request the permission.

                if (documentType == mContext!!.resources.getString(R.string.pre_approve_pay_slip)) {
                    // This permission request goes through the activity, so its result is
                    // delivered to the activity, not to this fragment.
                    ActivityCompat.requestPermissions(this.requireActivity(),arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), ApplicationKey.requestPaySlipGallery)
                }else if (documentType == mContext!!.resources.getString(R.string.pre_approve_id_card)) {
                    ActivityCompat.requestPermissions(this.requireActivity(),arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), ApplicationKey.requestIdCardGallery)
                }else if (documentType == mContext!!.resources.getString(R.string.pre_approve_house_regis)){
                    ActivityCompat.requestPermissions(this.requireActivity(),arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), ApplicationKey.requestHouseRegisGallery)
                }
            }
        }else{

            // Case-insensitive choice: the pay slip string first, then any type that does not
            // match the ID card string is treated as house registration, else ID card. Example: an
            // unknown type string gets requestHouseRegisGallery.
            val requestCode = if (documentType.equals(mContext!!.resources.getString(R.string.pre_approve_pay_slip), true)) {
                ApplicationKey.requestPaySlipGallery
            }else if(!documentType.equals(mContext!!.resources.getString(R.string.pre_approve_id_card), true))
                ApplicationKey.requestHouseRegisGallery
            else
                ApplicationKey.requestIdCardGallery

            var intentOpenGallery = Intent()
            intentOpenGallery.type = "image/*"
            intentOpenGallery.action = Intent.ACTION_GET_CONTENT

            startActivityForResult(Intent.createChooser(intentOpenGallery, "Select Picture"),
                requestCode
            )

        }

    }

    /**
     * OK on the result dialog sends a back press to the host activity, so each outcome of the
     * completion call ends with that back press.
     */
    override fun oneBtnOkClick() {
        activity!!.onBackPressed()
    }
}
