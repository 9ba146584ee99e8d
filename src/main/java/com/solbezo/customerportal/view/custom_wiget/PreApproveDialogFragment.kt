/*
 * Shows a title-less dialog with two choices, camera or gallery, and tells the fragment that
 * opened it which one the user picked. A caller goes through Builder or newInstance, which puts
 * the document type into the arguments bundle. onCreate reads the document type back, and
 * onCreateView labels both text views in the current language and wires their clicks. onAttach
 * takes the listener from the target fragment, and each click passes the stored document type to
 * that listener before dismissing the dialog.
 */
package com.solbezo.customerportal.view.custom_wiget

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.custom_dialog_image_capture.view.*

class PreApproveDialogFragment : DialogFragment() {
    private val TAG = javaClass.name
    // Read from the arguments in init and passed unchanged to whichever callback the user picks;
    // it stays null if the dialog was created without arguments.
    private var mDocumentType: String? = null
    // Assigned only in onAttach from the target fragment, so the caller must set a target fragment
    // that implements OnInputSelected before showing the dialog.
    lateinit var mOnInputSelected: PreApproveDialogFragment.OnInputSelected
    private var mView: View? = null
    private var mUtils: Utils? = null
    private var mLanguageKey: LanguageKey? = null
    private var mCameraCapture: String? = null
    private var mGalleryCapture: String? = null

    class Builder {
        private var errorData: String? = null
        private var documentType: String? = null

        fun setErrorMessage(projectId: String): PreApproveDialogFragment.Builder {
            this.errorData = projectId
            return this
        }
        fun setDocumentType(documentType: String): PreApproveDialogFragment.Builder {
            this.documentType = documentType
            return this
        }

        /**
         * Goes through newInstance so the document type travels in the arguments bundle, which the
         * fragment framework keeps when it recreates the dialog.
         */
        fun build() = newInstance(this.errorData, this.documentType)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }
    private fun init(savedInstanceState: Bundle?) {
        mUtils = Utils()
        mLanguageKey = LanguageKey()

        // Arguments are null only when the fragment was constructed directly rather than through
        // newInstance.
        if (arguments != null){
            mDocumentType = arguments!!.getString(KEY_DOCUMENT_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.custom_dialog_image_capture, container, false)

        // This runs before the returned view is placed in the dialog window, while the title bar
        // can still be removed.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mView!!.tvCameraCapture.text = mUtils!!.getTextCurrentLanguage(mLanguageKey!!.setting_alert_camera)
        mView!!.tvGalleryCapture.text = mUtils!!.getTextCurrentLanguage(mLanguageKey!!.setting_alert_gallery)
        mView!!.tvCameraCapture!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is notified first, so it receives the choice before the dialog is
                // dismissed.
                mOnInputSelected.cameraCapture(mDocumentType)
                dialog!!.dismiss()
            }
        })
        mView!!.tvGalleryCapture!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnInputSelected.galleryCapture(mDocumentType)
                dialog!!.dismiss()
            }

        })
        return mView
    }
    interface OnInputSelected {
        fun cameraCapture(documentType: String?)
        fun galleryCapture(documentType: String?)
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnInputSelected = targetFragment as OnInputSelected
        } catch (e: ClassCastException) {
            Log.e(TAG, "onAttach: ClassCastException : " + e.message)
        }
    }
    companion object {
        private const val KEY_DOCUMENT_TYPE = "document_type"
        fun newInstance(alertMessage: String?, documentType: String?): PreApproveDialogFragment {
            val dialog = PreApproveDialogFragment()
            val args = Bundle()
            // The value is stored as a Serializable, which a String is, so getString in init reads
            // it back under the same key.
            args.putSerializable(KEY_DOCUMENT_TYPE, documentType)
            dialog.arguments = args
            return dialog
        }
    }
}
