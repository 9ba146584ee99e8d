/*
 * Lets the user pick a receipt image from the camera or the gallery, previews it as a circle,
 * Base64-encodes it and uploads it through apiController under a generated file name. Tapping the
 * image opens ChooseProfilePictureDialogFragment, whose choice arrives in cameraCapture or
 * galleryCapture. Those launch activities with request codes 98 and 97, and onActivityResult
 * routes each result to its handler. The handlers fill the tvFilename text and strImageBase64,
 * which act as shared state: the send tap checks that text, and callInsertAttachFile reads both.
 * Every message, for success, error or a missing image, goes through callConfirmDialog, and its OK
 * button comes back to oneBtnOkClick.
 */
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
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ChooseProfilePictureDialogFragment
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONObject

/**
 * Serves as the callback target for both dialogs, which reach it because each dialog is given this
 * fragment through setTargetFragment before it is shown.
 */
class SendReceiptFragment : Fragment(), ChooseProfilePictureDialogFragment.OnInputSelected,
    View.OnClickListener, OneButtonDialogFragment.OnInputSelected {

    // Log tag.
    private val fragmentName = javaClass.name

    /**
     * Set in initInstances from onCreateView; every later lookup dereferences it with !!, so no
     * handler may run before the view exists.
     */
    private var mRootView: View? = null
    /**
     * Taken from Contextor in onCreate rather than from the host activity; it is used for the
     * permission checks, the content resolver and Glide.
     */
    private var mContext: Context? = null
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mAnalyticKey = AnalyticKey()
    private var mApiKey = ApiKey()
    private var mImageUri: Uri? = null
    /**
     * Stays null until a camera or gallery result is encoded; callInsertAttachFile sends it with
     * !!. Base64.DEFAULT inserts line breaks into the encoded text.
     */
    private var strImageBase64: String? = null

    companion object {

        private val mApplicationKey = ApplicationKey()

        /**
         * The arguments bundle is empty; the screen reads the contract from preferences instead.
         */
        fun newInstance(): SendReceiptFragment {
            val args = Bundle()

            val fragment = SendReceiptFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // init runs before any restore step so that mContext is available to it.
        init(savedInstanceState)

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_send_receipt, container, false)

        initInstances(view, savedInstanceState)

        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        // Init 'View' instance(s) with rootView.
        mRootView = rootView

        // Send analytics
        mUtils.sendAnalytics(requireActivity(),
            mAnalyticKey.keyContractUpload + preferences.contractId,
            mAnalyticKey.keyContractUpload + preferences.contractId,
            mAnalyticKey.propContract
        )

        // preferences.contractId must already be set when this screen opens, because the !! here
        // throws otherwise.
        mUtils.printLog(fragmentName, "initInstances contractid", preferences.contractId!!)

        val tvNotePayment = mRootView!!.findViewById(R.id.tvNotePaymentSend) as TextView
        tvNotePayment.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_capture)

        val ivUserProfile = mRootView!!.findViewById(R.id.ivUserProfile) as ImageView
        ivUserProfile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val shareAlertDialog = ChooseProfilePictureDialogFragment.Builder().build()
                // Request code 1 with this fragment as target lets the dialog deliver
                // cameraCapture or galleryCapture back here.
                shareAlertDialog.setTargetFragment(this@SendReceiptFragment, 1)
                shareAlertDialog.show(this@SendReceiptFragment.fragmentManager!!, this@SendReceiptFragment.fragmentName)
            }

        })

        val tvOk = mRootView!!.findViewById(R.id.tvOk) as TextView
        tvOk.text = mUtils.getTextCurrentLanguage(mLanguageKey.button_upload)

        val constLayoutSendreceipt = mRootView!!.findViewById(R.id.constLayoutSendreceipt) as ConstraintLayout
        constLayoutSendreceipt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val tvFileName = mRootView!!.findViewById<TextView>(R.id.tvFilename)
                // The filename text is the only readiness check: it is empty until an image result
                // succeeds and is cleared again when a gallery decode fails.
                if (tvFileName.text.toString().isEmpty()) {
                    callConfirmDialog(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_upload))
                } else {
                    callInsertAttachFile()
                }
            }
        })

    }

    private fun callInsertAttachFile() {
        mUtils.printLog(fragmentName, "callInsertAttachFile: filename", (mRootView!!.findViewById(R.id.tvFilename) as TextView).text.toString())

        // Sends the Base64 image with the trimmed displayed name, and both outcomes end in a
        // confirmation dialog.
        apiController.myUnitSendReceiptFile(
            strImageBase64!!,
            (mRootView!!.findViewById(R.id.tvFilename) as TextView).text.toString().trim(),
            object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {
                    mUtils.printLog(fragmentName, "response", response.toString())

                    // The success message reuses the project_alert_bookingcomplete language key.
                    callConfirmDialog(mUtils.getTextCurrentLanguage(mLanguageKey.project_alert_bookingcomplete))
                }

                override fun onResponseError(volleyError: VolleyError) {
                    mUtils.printLog(fragmentName, "volleyError", volleyError.toString())

                    callConfirmDialog(mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_title))
                }

            }
        )
    }

    override fun oneBtnOkClick() {
        val tvFileName = mRootView!!.findViewById(R.id.tvFilename) as TextView
        // The same dialog carries the "no file" alert and the upload results. With an empty name,
        // OK only dismisses it; once a name is set, OK leaves the screen even after an upload
        // error.
        if (tvFileName.text.toString().isNotEmpty()) {
            activity!!.onBackPressed()
        }
    }

    override fun cameraCapture() {
        if ((ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED)) {
            // The permission is requested whether or not a rationale should be shown; the user
            // has to tap again.
            run {
                // 98: camera request code
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    98)
            }
        } else {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail Bitmap in the
            // "data" extra, which onCaptureImageResult reads.
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(intent, 98)
        }

    }

    override fun galleryCapture() {
        // Unlike the camera branch, this request goes through the activity, so the permission
        // result is delivered to the activity and not to this fragment.
        if ((ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)) {
            run {
                // 97: gallery request code
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    97)
            }
        } else {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                97
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, leaving the previous image, name and Base64
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            Log.e(fragmentName, "onActivityResult: result_ok")

            if (requestCode == 97) {
                Log.e(fragmentName, "onActivityResult: request gallery")

                // A successful gallery result is assumed to carry an Intent; a null one throws
                // here.
                onSelectFromGalleryResult(data!!)

            } else if (requestCode == 98) {
                Log.e(fragmentName, "onActivityResult: request camera")

                onCaptureImageResult(data!!)
            }
        }
    }

    private fun onCaptureImageResult(data: Intent) {
        mUtils.freeMemory()

        // Throws if the camera returns no extras or the "data" extra is not a Bitmap.
        val thumbnail = data.extras!!.get("data") as Bitmap
        val bytes = ByteArrayOutputStream()
        // JPEG bytes at quality 50 are kept only for the copy written to external storage below.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        val destination = File(
            Environment.getExternalStorageDirectory(),
            System.currentTimeMillis().toString() + ".jpg"
        )

        Log.e(fragmentName, "onCaptureImageResult: filename: " + System.currentTimeMillis().toString() + ".jpg")

        // The displayed name is the current millisecond count followed by .jpg, not any name from
        // the camera.
        val filename = System.currentTimeMillis().toString() + ".jpg"

        mRootView!!.findViewById<TextView>(R.id.tvFilename).text = filename
        mRootView!!.findViewById<TextView>(R.id.tvUpload).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_upload)

        val fo: FileOutputStream
        // A failed write is only printed, so the preview and Base64 encoding below still run and
        // the upload does not depend on this file.
        try {
            destination.createNewFile()
            fo = FileOutputStream(destination)
            fo.write(bytes.toByteArray())
            fo.close()

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The preview goes into ivUserProfile, the same view that opens the picker, so tapping it
        // again replaces the image.
        Glide.with(mContext!!)
            .load(thumbnail)
            .apply(RequestOptions().circleCrop())
            .into(mRootView!!.findViewById<ImageView>(R.id.ivUserProfile))

        val baos = ByteArrayOutputStream()
        // PNG is lossless and ignores the quality argument, so the uploaded Base64 is a full
        // lossless encoding of the thumbnail.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 50, baos)
        val byteArrayImage = baos.toByteArray()
        strImageBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT)
        println("Base64: $strImageBase64")
    }

    private fun onSelectFromGalleryResult(data: Intent) {
        mUtils.freeMemory()

        val imageUri = data.data
        // Throws if the picker returns no Uri or the Uri has no path segment.
        Log.e(fragmentName, "onSelectFromGalleryResult: filename: " + imageUri!!.lastPathSegment!!)

        // As with the camera, the name is generated from the clock and never taken from the chosen
        // file.
        val filename = System.currentTimeMillis().toString() + ".jpg"

        mRootView!!.findViewById<TextView>(R.id.tvFilename).text = filename
        mRootView!!.findViewById<TextView>(R.id.tvUpload).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_upload)

        // Show the selected image
        Glide.with(mContext!!)
            .load(imageUri)
            .apply(RequestOptions().circleCrop())
            .into(mRootView!!.findViewById<ImageView>(R.id.ivUserProfile))

        var bitmap: Bitmap? = null

        try {
            // Decodes the full-resolution image, so the Base64 can be far larger than the camera
            // thumbnail.
            bitmap = MediaStore.Images.Media.getBitmap(mContext!!.contentResolver, imageUri)
        } catch (e: IOException) {
            e.printStackTrace()
            // Clearing the name makes the send tap show the upload alert instead of sending a
            // stale or null image.
            mRootView!!.findViewById<TextView>(R.id.tvFilename).text = ""
            return
        }

        val bytes = ByteArrayOutputStream()
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, bytes)

        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
        val byteArrayImage = baos.toByteArray()
        // Replaces any earlier encoding, so only the latest successful pick is uploaded.
        strImageBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT)
        println("Base64: $strImageBase64")
    }

    override fun onClick(v: View) { }

    private fun callConfirmDialog(strMessage: String) {
        val shareAlertDialogErrorDialog = OneButtonDialogFragment.Builder()
            .setAlertMessage(strMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()

        shareAlertDialogErrorDialog.setTargetFragment(this, 1)
        // Once the fragment is detached there is no fragment manager, and the message is dropped
        // silently instead of shown.
        shareAlertDialogErrorDialog.show(fragmentManager ?: return, fragmentName)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }
}
