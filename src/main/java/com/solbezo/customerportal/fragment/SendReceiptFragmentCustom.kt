/*
 * Lets the user attach a receipt image for the current contract and upload it. Tapping the profile
 * image opens a chooser dialog once the host activity reports that permissions are granted. The
 * dialog's camera or gallery callback then asks for the needed permission or starts the matching
 * activity, using request code 98 or 97. onActivityResult decodes the returned image, shows it
 * circle-cropped, writes a millisecond-timestamp name into tvFilename and stores a Base64 PNG in
 * strImageBase64. The upload button sends that string and name through apiController, and each
 * outcome ends in a one-button dialog whose OK goes back once a filename is set.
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
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.SendReceiptActivity
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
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

class SendReceiptFragmentCustom : Fragment(), ChooseProfilePictureDialogFragment.OnInputSelected, View.OnClickListener, OneButtonDialogFragment.OnInputSelected {
    /**
     * Called from the one-button dialog's OK. The filename is empty only while no image is ready,
     * so the "choose an image" alert leaves the user here. The success and error alerts that
     * follow an upload attempt both leave through onBackPressed.
     */
    override fun oneBtnOkClick() {
        val strFileName = mRootView!!.findViewById<TextView>(R.id.tvFilename).text.toString()
        if(strFileName.length != 0) {
            activity!!.onBackPressed()
        }
    }

    private var mContext: Context? = null

    private val fragmentName = this::class.java.name

    private var mImageUri: Uri? = null
    /**
     * Assigned in initInstances; every later !! on it assumes onCreateView has already run.
     */
    private var mRootView: View? = null

    private val mApiKey = ApiKey()

    private var mUtils  = Utils()

    private var mLanguageKey = LanguageKey()

    private  val mAnalyticKey = AnalyticKey()

    /**
     * Upload payload, null until a camera or gallery result is decoded; callInsertAttachFile
     * dereferences it with !!.
     */
    private var strImageBase64: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        val returnView = inflater.inflate(R.layout.fragment_send_receipt, container, false)
        initInstances(returnView, savedInstanceState)
        return returnView
    }

    private fun init(savedInstanceState: Bundle?) {
        // The context comes from the Contextor singleton, not from the fragment's host.
        mContext = Contextor.getInstance().context
    }
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        // Event name and label are the upload key followed by the contract id, so contract 42 gets
        // its own "key42" event.
        mUtils.sendAnalytics(requireActivity(),"${mAnalyticKey.keyContractUpload}${preferences.contractId}","${mAnalyticKey.keyContractUpload}${preferences.contractId}",mAnalyticKey.propContract)
        // Throws if no contract id is stored in preferences.
        mUtils.printLog(fragmentName,"initInstances contractid",preferences.contractId!!)
        mRootView!!.findViewById<TextView>(R.id.tvNotePaymentSend).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_capture)
        mRootView!!.findViewById<ImageView>(R.id.ivUserProfile).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Assumes the host is SendReceiptActivity; any other host makes this cast throw.
                if ((activity as SendReceiptActivity).checkIsPermissionsGranted()) {
                    val dialog = ChooseProfilePictureDialogFragment.Builder().build()
                    // Makes this fragment the dialog's target so the dialog can reach the
                    // cameraCapture and galleryCapture callbacks below.
                    dialog.setTargetFragment(this@SendReceiptFragmentCustom, 1)
                    dialog.show(fragmentManager!!, fragmentName)
                }
                else
                {
                    (activity as SendReceiptActivity).requestPermission()
                }
            }
        })

        mRootView!!.findViewById<TextView>(R.id.tvOk).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_upload)
        mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutSendreceipt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val strFileName = mRootView!!.findViewById<TextView>(R.id.tvFilename).text.toString()
                // An empty filename is treated as "no image chosen", so it shows an alert instead
                // of uploading.
                if(strFileName.length == 0) {
                    callConfirmDialog(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_upload))
                }
                else
                {
                    callInsertAttachFile()
                }
            }
        })
    }

    private fun callInsertAttachFile()
    {
        mUtils.printLog(fragmentName,"callInsertAttachFile: filename",mRootView!!.findViewById<TextView>(R.id.tvFilename).text.toString())
        // The filename is trimmed before sending; strImageBase64 is set by the same result
        // handlers that fill tvFilename.
        apiController.myUnitSendReceiptFile(strImageBase64!!,mRootView!!.findViewById<TextView>(R.id.tvFilename).text.toString().trim(),object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName,"response",response.toString())
                // Success and failure both report through the same dialog, differing only in the
                // message key.
                callConfirmDialog(mUtils.getTextCurrentLanguage(mLanguageKey.project_alert_bookingcomplete))
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName,"volleyError",volleyError.toString())
                callConfirmDialog(mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_title))
            }
        })
    }

    override fun cameraCapture() {
        // Code 98 is shared by the permission request and the capture activity; onActivityResult
        // routes only 98 to the camera handler.
        if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            run {
                // Requested through the fragment, so the result comes back to this fragment's
                // permission callback.
                this.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    98
                )
            }
        } else {
            // Without an output Uri extra, the camera app returns only a small bitmap in the
            // "data" extra, which onCaptureImageResult reads.
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                98
            )
        }
    }

    override fun galleryCapture() {
        if (ContextCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            run {
                // Requested through the activity rather than the fragment, so the result reaches
                // the activity's permission callback, not this fragment's.
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    97
                )
            }
        } else {
            val mIntent = Intent()
            mIntent.type = "image/*"
            mIntent.action = Intent.ACTION_GET_CONTENT
            // ACTION_GET_CONTENT returns the chosen image as a content Uri in the result's data
            // field.
            startActivityForResult(
                Intent.createChooser(mIntent, "Select Picture"),
                97
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored; for RESULT_OK, a null intent makes the data!!
        // below throw.
        if (resultCode == Activity.RESULT_OK) {
            Log.e(fragmentName,"onActivityResult: result_ok")
            when (requestCode) {

                97 -> {
                    Log.e(fragmentName,"onActivityResult: request gallery")
                    onSelectFromGalleryResult(data!!)
                }
                98 -> {
                    Log.e(fragmentName,"onActivityResult: request camera")
                    onCaptureImageResult(data!!)
                }
            }
        }
    }

    private fun onCaptureImageResult(data: Intent) {
        mUtils.freeMemory()
        // Reads the thumbnail bitmap the camera app put in the result extras.
        val thumbnail = data.extras!!["data"] as Bitmap
        val bytes = ByteArrayOutputStream()
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bytes)
        // The JPEG copy is saved under the external storage root with a timestamp name. Write
        // failures are only printed, and preview and encoding still go ahead.
        val destination = File(
            Environment.getExternalStorageDirectory(),
            System.currentTimeMillis().toString() + ".jpg"
        )
        Log.e(fragmentName,"onCaptureImageResult: filename: "+System.currentTimeMillis().toString() + ".jpg")
        // Setting the filename is what lets the upload button proceed.
        mRootView!!.findViewById<TextView>(R.id.tvFilename).text = System.currentTimeMillis().toString() + ".jpg"
        mRootView!!.findViewById<TextView>(R.id.tvUpload).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_upload)
        val fo: FileOutputStream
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
        Glide.with(mContext!!).load(thumbnail).apply(
            RequestOptions().circleCrop())
            .into(mRootView!!.findViewById<ImageView>(R.id.ivUserProfile))

        // The payload is PNG-encoded, and Base64.DEFAULT inserts line breaks into the output.
        val baos = ByteArrayOutputStream()
        thumbnail.compress(Bitmap.CompressFormat.PNG, 50, baos)
        strImageBase64 =  Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        System.out.println("Base64: $strImageBase64")
    }

    private fun onSelectFromGalleryResult(data: Intent) {
        mUtils.freeMemory()
        val imgUri = data.data!!

        Log.e(fragmentName,"onSelectFromGalleryResult: filename: "+imgUri.lastPathSegment!!)
        // The shown name is a fresh timestamp, not the picked file's own name.
        mRootView!!.findViewById<TextView>(R.id.tvFilename).text = System.currentTimeMillis().toString() + ".jpg"
        mRootView!!.findViewById<TextView>(R.id.tvUpload).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_upload)

        // The preview is loaded straight from the Uri before decoding, so it still appears even if
        // decoding below fails.
        Glide.with(mContext!!).load(imgUri).apply(
            RequestOptions().circleCrop()).into(mRootView!!.findViewById<ImageView>(R.id.ivUserProfile))

        var bm: Bitmap? = null
        try {
            bm = MediaStore.Images.Media.getBitmap(mContext!!.contentResolver, imgUri)
        } catch (e: IOException) {
            e.printStackTrace()
            // Clearing the filename blocks the upload after a failed decode; strImageBase64 keeps
            // whatever value it had before.
            mRootView!!.findViewById<TextView>(R.id.tvFilename).text = ""
            return
        }
        val baos = ByteArrayOutputStream()
        bm!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)

        val baos2 = ByteArrayOutputStream()
        // Only these PNG bytes become the payload.
        bm.compress(Bitmap.CompressFormat.PNG, 50, baos2)
        strImageBase64 =  Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT)
        System.out.println("Base64: $strImageBase64")
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }
    private fun callConfirmDialog(strMessage: String) {
        val oneButtonDialogFragment =
            OneButtonDialogFragment.Builder().setAlertMessage(strMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)).build()
        oneButtonDialogFragment.setTargetFragment(this, 1)
        // If the fragment is no longer attached, for example when a response arrives late, no
        // dialog is shown.
        val fm = fragmentManager ?: return
        oneButtonDialogFragment.show(fm, fragmentName)
    }
    override fun onClick(v: View) {
    }

    companion object {

        private val mApplicationKey = ApplicationKey()
        /**
         * Builds the fragment with an empty arguments bundle; nothing reads arguments here.
         */
        fun newInstance(

        ): SendReceiptFragmentCustom{
            val fragment = SendReceiptFragmentCustom()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }
}
