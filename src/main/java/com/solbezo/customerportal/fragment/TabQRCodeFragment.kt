/*
 * Shows a barcode string from the fragment arguments as a QR code, sized to three quarters of the
 * screen's shorter side, with localized title and note text. newInstance stores the string under
 * an ApplicationKey entry and onCreate reads it back into mBarcode. onCreateView then calls
 * initInstances to fill the views and encode the image, so the arguments must be set before
 * creation. On a long press with storage write permission granted, the displayed image is
 * flattened onto white, saved as a JPEG in a Pictures subfolder and sent to the media scanner, and
 * a one-button confirmation dialog is shown.
 */
package com.solbezo.customerportal.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidmads.library.qrgenearator.QRGEncoder

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.google.zxing.WriterException

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class TabQRCodeFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

  /**
   * Serves both as the log tag and as the tag under which the confirmation dialog is shown.
   */
  private val TAG = this::class.java.name

  private var mContext: Context? = null
  private var mRootView: View? = null
  private var mBarcode: String? = null
  private var photoSignature: File? = null

  private var mUtils: Utils = Utils()
  private var mLanguageKey: LanguageKey = LanguageKey()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    init(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_tab_barcode_custom, container, false).apply {
      initInstances(this, savedInstanceState)
    }
  }

  private fun init(savedInstanceState: Bundle?) {
    // Context comes from the Contextor singleton, not the host activity; it is later used for the
    // window service, string resources and the permission check.
    mContext = Contextor.getInstance().context
    arguments?.let {
      // Uses the same companion key as newInstance; initInstances dereferences mBarcode with !!,
      // so the fragment must be built with an argument under this key.
      mBarcode = it.getString(mApplicationKey.barcode)
    }
  }

  private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
    mRootView = rootView

    mRootView!!.findViewById<TextView>(R.id.tvBarcodeTitle).apply {
      text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_bank)
    }

    mRootView!!.findViewById<TextView>(R.id.tvBarcodeNote).apply {
      text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_note_reconcile)
    }

    // Carriage returns become spaces only in the visible text; the QR code below encodes the raw
    // mBarcode, including any \r.
    val barcode = mBarcode!!.replace("\r", " ")
    mRootView!!.findViewById<TextView>(R.id.tvBarcodeId).apply {
      text = barcode
    }

    var smallerDimension: Int = 0
    val manager = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = manager.defaultDisplay
    val point = Point()
    display.getSize(point)
    val width = point.x
    val height = point.y

    // Example: a 1080x2340 screen gives 1080, then 1080 * 3 / 4 = 810, so the QR bitmap is 810 px
    // square.
    smallerDimension = if (width < height) width else height
    smallerDimension = smallerDimension * 3 / 4
    val qrgEncoder = QRGEncoder(mBarcode, null, "TEXT_TYPE", smallerDimension)

    // Getting QR-Code as Bitmap
    var bitmap: Bitmap? = null
    try {
      bitmap = qrgEncoder.encodeAsBitmap()
      mRootView!!.findViewById<ImageView>(R.id.ivBarcode128).setImageBitmap(bitmap)
    } catch (e: WriterException) {
      Log.v(TAG, e.toString())
    }

    mRootView!!.findViewById<ImageView>(R.id.ivBarcode128).isLongClickable = true
    mRootView!!.findViewById<ImageView>(R.id.ivBarcode128).isClickable = true
    // The handler reads the bitmap back from the ImageView, so it saves whatever is currently
    // shown, and it returns true in every branch to consume the long press.
    mRootView!!.findViewById<ImageView>(R.id.ivBarcode128).setOnLongClickListener { view ->
      val barcodeImage = (mRootView!!.findViewById<ImageView>(R.id.ivBarcode128).drawable as? BitmapDrawable)?.bitmap
          ?: return@setOnLongClickListener true
      if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        if (addJpgSignatureToGallery(barcodeImage)) {
          callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_successsave))
        }
      } else {
        // Nothing in this class resumes the save after the permission is granted, so the user has
        // to long-press again.
        ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 95)
      }
      true
    }
  }

  /**
   * Returns true only if writing the file and sending the scan request finish without an
   * IOException; photoSignature keeps the most recently written file.
   */
  private fun addJpgSignatureToGallery(signature: Bitmap): Boolean {
    var result = false
    try {
      val folder = mContext!!.resources.getString(R.string.folder_name)
      // The name is the current epoch milliseconds, for example 1700000000000.jpg.
      val photo = File(getAlbumStorageDir(folder), String.format("%d.jpg", System.currentTimeMillis()))
      photoSignature = photo
      saveBitmapToJPG(signature, photo)
      scanMediaFile(photo)
      result = true
    } catch (e: IOException) {
      e.printStackTrace()
    }
    return result
  }

  private fun getAlbumStorageDir(albumName: String): File {
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName)
    // The mkdirs result is ignored; if the folder is missing, FileOutputStream throws an
    // IOException, the caller returns false and no dialog appears.
    file.mkdirs()
    return file
  }

  @Throws(IOException::class)
  fun saveBitmapToJPG(bitmap: Bitmap, photo: File) {
    // Draws onto an opaque white ARGB copy because JPEG stores no alpha, so transparent pixels
    // come out white; the JPEG is written at quality 80.
    val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(newBitmap)
    canvas.drawColor(Color.WHITE)
    canvas.drawBitmap(bitmap, 0f, 0f, null)
    val stream = FileOutputStream(photo)
    newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
    stream.close()
  }

  private fun scanMediaFile(photo: File) {
    // Asks the media scanner to index the new file so gallery apps can list it.
    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
    val contentUri = Uri.fromFile(photo)
    mediaScanIntent.data = contentUri
    requireActivity().sendBroadcast(mediaScanIntent)
  }

  private fun callDialogFragment(validMessage: String) {
    val alertDialogFragment = OneButtonDialogFragment.Builder()
        .setAlertMessage(validMessage)
        .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
        .build()
    // Setting the target fragment lets the dialog call back oneBtnOkClick, which does nothing
    // here.
    alertDialogFragment.setTargetFragment(this, 1)

    val fm = fragmentManager
    alertDialogFragment.show(fm!!, TAG)
  }

  override fun oneBtnOkClick() {
  }

  companion object {

    private val mApplicationKey: ApplicationKey = ApplicationKey()

    fun newInstance(barcode: String): TabQRCodeFragment {
      val fragment = TabQRCodeFragment()
      val argument = Bundle()
      argument.putString(mApplicationKey.barcode, barcode)
      fragment.arguments = argument
      return fragment
    }
  }
}
