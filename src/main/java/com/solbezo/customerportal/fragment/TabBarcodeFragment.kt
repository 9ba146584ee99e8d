/*
 * Shows an account code passed in as a fragment argument both as text and as a Code 128 barcode
 * image, and saves that image as a JPEG under the shared Pictures folder on a long press.
 * newInstance puts the code in the arguments, init reads it in onCreate, and then onCreateView
 * inflates the layout and initInstances fills the texts, draws the barcode and wires the
 * long-press handler. Saving runs addJpgSignatureToGallery, getAlbumStorageDir, saveBitmapToJPG
 * and scanMediaFile in that order, and a one-button dialog confirms success. init must run before
 * initInstances, because initInstances dereferences mBarcode with !!.
 */
package com.solbezo.customerportal.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class TabBarcodeFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

    /**
     * Used as the tag when the confirmation dialog is shown.
     */
    private val TAG = this.javaClass.name

    private var mContext: Context? = null

    private var mRootView: View? = null

    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()

    private var mBarcode: String? = null //Account barcode sent through bundle

    private lateinit var photoSignature: File

    companion object {
        private val mApplicationKey = ApplicationKey()

        /**
         * The code is stored under mApplicationKey.barcode in the arguments, which init reads
         * back, so it is still there when the fragment is recreated.
         */
        fun newInstance(barcode: String): TabBarcodeFragment {
            val fragment = TabBarcodeFragment()
            val bundle = Bundle()
            bundle.putString(mApplicationKey.barcode, barcode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_tab_barcode_vertical_width, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    // Initialize variables
    private fun init(savedInstanceState: Bundle?) {
        // The context comes from the Contextor singleton rather than the host activity, and it is
        // used for the permission check and for resources.
        mContext = Contextor.getInstance().getContext()

        // Without arguments, mBarcode stays null and initInstances throws at its !! dereference.
        arguments?.let {
            mBarcode = it.getString(mApplicationKey.barcode)
        }
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        mRootView = rootView

        val tvBarcodeTitle = mRootView!!.findViewById<TextView>(R.id.tvBarcodeTitle)
        tvBarcodeTitle.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_bank)

        val tvBarcodeNote = mRootView!!.findViewById<TextView>(R.id.tvBarcodeNote)
        tvBarcodeNote.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_reconcile)

        // Carriage returns become spaces only in the displayed text, while codeWriter2 encodes the
        // unchanged mBarcode; for example, "AB\r12" is shown as "AB 12" but is encoded with the
        // \r.
        val barcode = mBarcode!!.replace("\r", " ")


        //show barcode number in the text view
        val tvBarcode = mRootView!!.findViewById<TextView>(R.id.tvBarcodeId)
        tvBarcode.text = barcode

        // Must come after mRootView is assigned, since codeWriter2 finds the ImageView through it.
        codeWriter2(mBarcode!!)

        val ivBarcode128 = mRootView!!.findViewById<ImageView>(R.id.ivBarcode128)
        ivBarcode128.setOnLongClickListener {
            //Save barcode
            val ivBarcode = mRootView!!.findViewById<ImageView>(R.id.ivBarcode128)
            // The cast holds once codeWriter2 has set the image with setImageBitmap.
            val bitmap = (ivBarcode.drawable as BitmapDrawable).bitmap


            // Saves only if the permission is already granted; otherwise it only requests it, so
            // this press saves nothing and the user must long-press again after granting.
            if (ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                if (addJpgSignatureToGallery(bitmap)) {
                    callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_successsave))
                }
            } else {
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 95
                )
            }
            // Returning true consumes the long press.
            true
        }

    }

    private fun codeWriter2(value : String) {

        val multiFormatWriter = MultiFormatWriter()
        var bitmap : Bitmap?= null
        try {
            // Asks for a 1950 by 750 matrix, in which a true cell marks a bar.
            val bitMatrix = multiFormatWriter.encode(
                value,
                BarcodeFormat.CODE_128, 1950, 750
            )
            val barcodeEncoder = BarcodeEncoder()
            bitmap = barcodeEncoder.createBitmap(bitMatrix)

            // Each matrix cell becomes one pixel, black when set and white otherwise, which takes
            // 1,462,500 setPixel calls on the calling thread.
            bitmap = Bitmap.createBitmap(1950, 750, Bitmap.Config.ARGB_8888)
            for (x in 0..1949) {
                for (y in 0..749) {
                    bitmap!!.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
        } catch (e: WriterException) {
            e.printStackTrace()
        }

        // The bitmap is null only when encode threw a WriterException, and in that case the
        // ImageView keeps whatever image it had.
        if (bitmap != null) {

            val ivBarcode128 = mRootView!!.findViewById<ImageView>(R.id.ivBarcode128)
            ivBarcode128.setImageBitmap(bitmap)
        }
    }

    private fun addJpgSignatureToGallery(signature: Bitmap): Boolean {
        var result = false
        try {

            val folderName = mContext!!.resources.getString(R.string.folder_name)
            // The file name is the current time in milliseconds plus .jpg, so two saves in the
            // same millisecond would target the same file.
            val photo = File(getAlbumStorageDir(folderName), "${String.format("%d", System.currentTimeMillis())}.jpg")

            photoSignature = photo

            saveBitmapToJPG(signature, photo)
            scanMediaFile(photo)
            // Reached only when writing and broadcasting finish without an IOException; other
            // exception types propagate to the long-press handler.
            result = true
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }

    @Throws(IOException::class)
    fun saveBitmapToJPG( bitmap: Bitmap, photo: File) {
        // Draws the barcode over a white-filled copy so that transparent pixels come out white,
        // because JPEG stores no alpha.
        val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val stream = FileOutputStream(photo)
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        stream.close()
    }

    private fun scanMediaFile(photo: File) {
        // This broadcast asks the media scanner to index the new file so that gallery apps can
        // list it.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(photo)
        mediaScanIntent.data = contentUri
        requireActivity().sendBroadcast(mediaScanIntent)
    }

    //Dialog box error and success display
    private fun callDialogFragment(validMessage: String){

        val dialogFragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        // The target fragment lets the dialog call back oneBtnOkClick on this fragment.
        dialogFragment.setTargetFragment(this, 1)
        dialogFragment.show(fragmentManager!!, TAG)
    }

    /**
     * Pressing the dialog's button triggers nothing here.
     */
    override fun oneBtnOkClick() {

    }

    ///Get Directory reference to save on gallery
    private fun getAlbumStorageDir(albumName: String): File {
        // mkdirs returns false when the folder already exists, and its result is ignored, so a
        // folder that cannot be created only shows up later as an IOException from
        // FileOutputStream.
        val file = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), albumName)

        file.mkdirs()
        return file
    }


}
