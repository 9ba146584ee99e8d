/*
 * Builds a form where the user picks one of their units, types a topic and a note, can attach a
 * photo from the camera or gallery, and sends a repair request through apiController. On creation
 * the project id and unit number come from the arguments bundle. Two requests then start: the
 * contract-detail response overwrites those values, and the repair-unit list fills the spinner,
 * whose selection overwrites them again. Submitting opens a confirmation dialog, and only its
 * sendEmail callback posts the request. Photo results store a file name and a Base64 image in
 * fields that postData reads, and every dialog reports back through setTargetFragment and the
 * OnInputSelected interfaces implemented here.
 */
package com.solbezo.customerportal.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ChooseProfilePictureDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.RepairConfirmDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.RepairUnitListModel

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each implemented interface is the callback target of one dialog shown below; the dialogs reach
 * this fragment through setTargetFragment with request code 1.
 */
class TabRepairCreateTaskFragment : Fragment(), RepairConfirmDialogFragment.OnInputSelected, ChooseProfilePictureDialogFragment.OnInputSelected, OneButtonDialogFragment.OnInputSelected, ShowAlertDismisDialogFragment.OnInputSelected {


    private lateinit var mContext: Context
    private lateinit var mRootView: View
    /**
     * Used as the log tag and as the tag of every dialog this fragment shows.
     */
    private val fragmentName = this.javaClass.name
    private var mUtils = Utils()
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    private var mAnalyticKey = AnalyticKey()
    /**
     * Stays null until the first unit-list response. The spinner gets an adapter only after this
     * list is filled, and label i is built from entry i, so the listener can index this list by
     * the spinner position.
     */
    private var unitListModel: ArrayList<RepairUnitListModel>? = null
    /**
     * mProjectIdREM and mUnitNumber are the values sent by postData. init, the contract-detail
     * response and a spinner selection each overwrite them, so the last writer wins.
     */
    private var mProjectIdREM : String = ""
    private var mUnitNumber : String = ""
    /**
     * strImageBase64 and mFilename stay empty until a photo result arrives, and postData sends
     * whatever they hold at that moment, empty or not.
     */
    private var strImageBase64 : String = ""
    private var mFilename : String = ""
    private var mCurrentPhotoPath: String? = null


    companion object {
        /**
         * Supplies the bundle key names that init reads.
         */
        private var mApplicationKey = ApplicationKey()

        /**
         * The attached bundle is empty, so init finds no keys and both ids stay "" until a
         * response or a selection sets them.
         */
        fun newInstance(): TabRepairCreateTaskFragment {
            val fragment = TabRepairCreateTaskFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before onCreateView, so mContext and the ids are set before initInstances
        // starts the network calls. mContext comes from the Contextor singleton, not from the host
        // activity.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_tab_repair_createtask, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context!!
        val bundle = this.arguments
        if (bundle != null) {
            // A key missing from the bundle leaves its value as "". newInstance always attaches a
            // bundle.
            mUnitNumber  = bundle.getString(mApplicationKey.unit_id) ?: ""
            mProjectIdREM = bundle.getString(mApplicationKey.projectId) ?: ""
        }

    }

    /**
     * Sets fonts, localized hints and button text, focuses the title, starts both fetches, sends
     * analytics and wires the photo, submit and spinner listeners.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        mRootView.findViewById<EditText>(R.id.etTitle).typeface = mUtils.getTypeFace()
        mRootView.findViewById<EditText>(R.id.etComment).typeface = mUtils.getTypeFace()

        mRootView.findViewById<EditText>(R.id.etTitle).hint = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_topic)
        mRootView.findViewById<EditText>(R.id.etComment).hint =mUtils.getTextCurrentLanguage(mLanguageKey.myunit_input_note)
        mRootView.findViewById<Button>(R.id.btnSubmit).text =mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_repair)

        mRootView.findViewById<EditText>(R.id.etTitle).requestFocus()

        mUtils.setEditTextSelection(mRootView.findViewById<EditText>(R.id.etTitle))
        mUtils.setEditTextSelection(mRootView.findViewById<EditText>(R.id.etComment))
        // Both requests run at once and their responses can arrive in either order. When the list
        // response sets the spinner adapter, position 0 becomes selected and the listener then
        // overwrites the ids from the first unit.
        fetchMyUnitContractDetail()
        fetchMyUnitRepaireList()

        // Volley delivers responses asynchronously, so at this point mProjectIdREM still holds the
        // bundle value or "". The analytics key is that prefix plus this value.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyContractRepaire+mProjectIdREM, mAnalyticKey.keyContractRepaire+mProjectIdREM, mAnalyticKey.propContract)

        mRootView.findViewById<ImageViewListItem>(R.id.ivRepairPhoto).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                callChoosePhoto()
            }
        })

        mRootView.findViewById<Button>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {
                // Submit does not post directly. It only opens RepairConfirmDialogFragment, whose
                // send button leads to sendEmail and then postData.
                callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_repaire))

            }
        })

        mRootView.findViewById<Spinner>(R.id.spinnerUnitList).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The item is read through selectedItemPosition rather than the position argument;
                // both point at the same entry of unitListModel.
                mUtils.printLog(fragmentName, "Select unit id", unitListModel!![mRootView.findViewById<Spinner>(R.id.spinnerUnitList).selectedItemPosition].unit_id!!)
                mUtils.printLog(fragmentName, "Select unit numbet", unitListModel!![mRootView.findViewById<Spinner>(R.id.spinnerUnitList).selectedItemPosition].unit_number!!)
                mUtils.printLog(fragmentName, "Select project id", unitListModel!![mRootView.findViewById<Spinner>(R.id.spinnerUnitList).selectedItemPosition].project_id!!)

                // Example: picking the label "Tower A - 1203" whose entry has project_id "P1" sets
                // mProjectIdREM to "P1" and mUnitNumber to "1203". unit_id is only logged and is
                // not sent.
                mProjectIdREM = unitListModel!![mRootView.findViewById<Spinner>(R.id.spinnerUnitList).selectedItemPosition].project_id!!
                mUnitNumber = unitListModel!![mRootView.findViewById<Spinner>(R.id.spinnerUnitList).selectedItemPosition].unit_number!!


            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    override fun dismissDialogBtnOkClick() {
    }

    /**
     * Runs when the user confirms the dialog shown after a post, whether it succeeded or the
     * server returned a message. The form is cleared and the fragment is handed to
     * mUtils.refreshFragment.
     */
    override fun oneBtnOkClick() {
        mRootView.findViewById<EditText>(R.id.etTitle).setText("")
        mRootView.findViewById<EditText>(R.id.etComment).setText("")
        mUtils.refreshFragment(fragmentManager!!.beginTransaction(),this)
    }

    /**
     * Header and body keys are passed through keyLowerCase before lookup. If the header fails
     * isResponseSuccess, the ids are left unchanged. A network error only shows the generic error
     * dialog.
     */
    private fun fetchMyUnitContractDetail() {
        apiController.myUnitContractDetail(object : VolleyResponseCallback{
            override fun onResponseSuccess(response: JSONObject) {
                if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                    // optString returns "" for a missing key, so a body without project_id or
                    // unit_number blanks the corresponding field.
                    mProjectIdREM = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)).optString(mUtils.keyLowerCase(mApiKey.project_id))
                    mUnitNumber = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)).optString(mUtils.keyLowerCase(mApiKey.unit_number))
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                callDissMissDialogFragment(mUtils.errorMessage())
            }
        })
    }

    private fun fetchMyUnitRepaireList() {
        apiController.myUnitRepaireList(object : VolleyResponseCallback{
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                // The list is replaced on every successful HTTP response. If the header then fails
                // the check, the list stays empty, no dialog appears and the spinner keeps its
                // previous adapter.
                unitListModel  = ArrayList<RepairUnitListModel>()

                if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {

                    val array: JSONArray = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody)) ?: JSONArray()
                    // An empty or missing body array is treated as an error: the dialog is shown
                    // and no adapter is set.
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            val obj: JSONObject = array.optJSONObject(i)
                            val model = RepairUnitListModel()
                            model.unit_id = obj.optString(mUtils.keyLowerCase(mApiKey.unitid))
                            model.unit_number = obj.optString(mUtils.keyLowerCase(mApiKey.unitnumber))
                            model.project_id = obj.optString(mUtils.keyLowerCase(mApiKey.projectid))
                            model.projectName = obj.optString(mUtils.keyLowerCase(mApiKey.projectname))
                            unitListModel!!.add(model)
                        }
                        // Labels are "projectName - unit_number", e.g. "Tower A" and "1203" give
                        // "Tower A - 1203". Label i matches unitListModel[i].
                        val unitLabels = arrayOfNulls<String>(unitListModel!!.size)
                        for (i in unitLabels.indices) {
                            unitLabels[i] = unitListModel!![i].projectName!! + " - " + unitListModel!![i].unit_number!!
                        }
                        // When the fragment has no activity, the return leaves onResponseSuccess
                        // without setting the adapter.
                        val customSpinnerAdapter = ArrayAdapter((activity ?: return).applicationContext, R.layout.custom_spinner_unitlist, R.id.tvSpinnerItem, unitLabels)
                        mRootView.findViewById<Spinner>(R.id.spinnerUnitList).adapter = customSpinnerAdapter

                    } else {
                        callDissMissDialogFragment(mUtils.errorMessage())
                    }
                }
            }
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                callDissMissDialogFragment(mUtils.errorMessage())

            }
        })
    }


    /**
     * Shows a one-button alert whose OK leads to dismissDialogBtnOkClick, which does nothing. If
     * the fragment has no fragment manager, nothing is shown.
     */
    private fun callDissMissDialogFragment(validMessage : String ) {
        val dialog = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialog.setTargetFragment(this@TabRepairCreateTaskFragment, 1)
        dialog.show(fragmentManager ?: return, fragmentName)

    }


    /**
     * The chooser dialog answers through cameraCapture or galleryCapture.
     */
    private fun callChoosePhoto() {
        val dialog = ChooseProfilePictureDialogFragment.Builder().build()
        dialog.setTargetFragment(this@TabRepairCreateTaskFragment, 1)
        dialog.show(fragmentManager!!, fragmentName)

    }

    private fun callAlertDialog(errorMessage: String) {
        val dialog = RepairConfirmDialogFragment.Builder()
            .setAlertMessage(errorMessage)
            .setTextButtonAgain(mUtils.getTextCurrentLanguage(mLanguageKey.button_cancel))
            .setTextButtonSend(mUtils.getTextCurrentLanguage(mLanguageKey.button_submit))
            .build()
        dialog.setTargetFragment(this@TabRepairCreateTaskFragment, 1)
        dialog.show(fragmentManager!!, fragmentName)
    }


    /**
     * Title and comment are trimmed before sending. The file name and Base64 string come from the
     * most recent successful photo result, or are empty if no photo was chosen.
     */
    private fun postData() {
        mUtils.printLog(fragmentName, "mProjectIdREM", mProjectIdREM.toString())
        mUtils.printLog(fragmentName, "mUnitNumber", mUnitNumber.toString())


        apiController.myUnitRepaireCreate(
            mRootView.findViewById<EditText>(R.id.etTitle).text.toString().trim(),
            mRootView.findViewById<EditText>(R.id.etComment).text.toString().trim(),
            mProjectIdREM,
            mUnitNumber,
            mFilename,
            strImageBase64,
            object : VolleyResponseCallback{
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                try {
                    // On success the localized completion text is shown; otherwise the header's
                    // message text is shown. Both use OneButtonDialogFragment, so OK clears and
                    // refreshes the form either way.
                    if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                        callAlertErrorDialog(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_repairecomplete))
                    } else {
                        callAlertErrorDialog(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)).optString(mUtils.keyLowerCase(mApiKey.keymessage)))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    callDissMissDialogFragment(mUtils.errorMessage())
                }
            }
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                callDissMissDialogFragment(mUtils.errorMessage())

            }
        })
    }

    private fun callAlertErrorDialog(errorMessage: String) {
        val dialog = OneButtonDialogFragment.Builder()
            .setAlertMessage(errorMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialog.setTargetFragment(this@TabRepairCreateTaskFragment, 1)
        dialog.show(fragmentManager ?: return, fragmentName)
    }

    override fun sendEmail() {
        mUtils.printLog(fragmentName, "Submit", "submit")
        postData()
    }

    /**
     * The confirmation's cancel button only logs, so the typed form is kept.
     */
    override fun sendAgain() {
        mUtils.printLog(fragmentName, "Cancel", "cancel")

    }

    override fun cameraCapture() {
        mUtils.printLog(fragmentName, "cameraCapture", "cameraCapture")

        // Only CAMERA is checked, but both storage and camera are requested under code 98. When
        // permission is missing this method returns without starting the camera, so the user has
        // to choose the camera again after granting.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) { // Permission is not granted
            // The request is made whether or not a rationale is due.
            run {
                // No explanation needed; request the permission
                requestPermissions(
                    arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA),
                    98
                )
            }
        } else {
            // Permission has already been granted
            mUtils.printLog(fragmentName, "cameraCapture", "permission grant")

            // 98 is the camera request code checked in onActivityResult
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap in
            // the "data" extra, which onCaptureImageResult reads.
            startActivityForResult(intent, 98)
        }


    }

    override fun galleryCapture() {

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED){
            run {
                // ActivityCompat.requestPermissions on the activity delivers the permission result
                // to the activity rather than to this fragment. Here too nothing is opened until
                // the user picks the gallery again.
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), 97)
            }
        }else{
            // 97 is the gallery request code checked in onActivityResult
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 97)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mUtils.printLog(fragmentName, "resultCode", "${Activity.RESULT_OK}")
        // Cancelled or failed results are ignored, so any earlier photo, file name and Base64
        // string stay in place.
        if (resultCode == Activity.RESULT_OK) {
            mUtils.printLog(fragmentName, "onActivityResult", "result_ok")

            // Request codes 97 (gallery) and 98 (camera) match those passed to
            // startActivityForResult above; any other code is ignored.
            if(requestCode == 97) {
                mUtils.printLog(fragmentName, "onActivityResult", "request gallery")
                onSelectFromGalleryResult(data!!)
            } else if(requestCode == 98) {
                mUtils.printLog(fragmentName, "onActivityResult", "request camera")
                onCaptureImageResult(data!!)

            }
        }
    }

    /**
     * The thumbnail is written as a JPEG at quality 80 to a timestamp-named file, shown in the
     * photo view with Glide, and then encoded again to Base64 for upload. If writing the file
     * fails, the error is only printed, and the preview and Base64 steps still run.
     */
    private fun onCaptureImageResult(data: Intent) {
        mUtils.freeMemory()
        val thumbnail = data.extras!!["data"] as Bitmap?
        val bytes = ByteArrayOutputStream()
        thumbnail!!.compress(Bitmap.CompressFormat.JPEG, 80, bytes)
        // The file name is the current time in milliseconds followed by ".jpg", placed in the
        // external storage root.
        val destination = File(Environment.getExternalStorageDirectory(), "" + System.currentTimeMillis() + ".jpg")
        mUtils.printLog(fragmentName, "onCaptureImageResult: filename", ""+ System.currentTimeMillis() + ".jpg")
        mFilename = ""
        // The name sent to the server is the same pattern, the timestamp plus ".jpg".
        mFilename = ""+ System.currentTimeMillis() + ".jpg"
        try {
            destination.createNewFile()
            FileOutputStream(destination).use { fos ->
                fos.write(bytes.toByteArray())
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }


        Glide.with(mContext).load(thumbnail).into(mRootView.findViewById<ImageViewListItem>(R.id.ivRepairPhoto))



        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless and Bitmap.compress ignores the quality value for it, so the 50 does not
        // change the bytes.
        thumbnail!!.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // Base64.DEFAULT inserts line breaks into the output; the string is stored as is and later
        // passed to myUnitRepaireCreate.
        strImageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT)
        mUtils.printLog(fragmentName, "Base64", strImageBase64)
    }

    /**
     * The file name is built from the Uri's last path segment. For example, "image:1234" becomes
     * "image:1234.jpg" and then "1234.jpg" once "image:" is removed.
     */
    private fun onSelectFromGalleryResult(data: Intent) {

        mUtils.freeMemory()
        val dataUri = data.data
        mUtils.printLog(fragmentName, "onSelectFromGalleryResult: filename", dataUri!!.lastPathSegment!!)
        mFilename = ""
        mFilename = ""+dataUri.lastPathSegment!! +".jpg"
        mFilename = mFilename.replace("image:".toRegex(), "")
        mUtils.printLog(fragmentName, "replace filename",mFilename)


        // The preview loads from the Uri before the bitmap is decoded. If decoding fails below,
        // the preview and the new mFilename remain, while strImageBase64 keeps its earlier value
        // and the error dialog is shown.
        Glide.with(mContext).load(dataUri).into(mRootView.findViewById<ImageViewListItem>(R.id.ivRepairPhoto))




        var thumbnail: Bitmap? = null
        try {
            // getBitmap decodes the full-size image through the content resolver; an IOException
            // leaves thumbnail null, which the check below handles.
            thumbnail = MediaStore.Images.Media.getBitmap(mContext.contentResolver, dataUri)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (thumbnail == null) {
            callDissMissDialogFragment(mUtils.errorMessage())
            return
        }
        val bytes = ByteArrayOutputStream()
        thumbnail!!.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        val byteArrayOutputStream = ByteArrayOutputStream()
        // The upload copy is a JPEG at quality 50, encoded to Base64 with the same line-broken
        // DEFAULT flag as the camera path.
        thumbnail!!.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        strImageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT)
        mUtils.printLog(fragmentName, "Base64", strImageBase64)

    }


}
