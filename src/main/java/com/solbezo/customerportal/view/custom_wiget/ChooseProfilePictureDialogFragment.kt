/*
 * Shows a title-less dialog with two ways to pick a profile picture, camera or gallery, and
 * reports the choice to the fragment that opened it. The opener sets itself as target fragment and
 * implements OnInputSelected. onAttach casts that target into mOnInputSelected before onCreate and
 * onCreateView run. onCreateView fills both option labels through Utils with LanguageKey entries.
 * Each click calls the matching callback and then dismisses the dialog. Instances are made through
 * newInstance, either directly or via Builder.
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

/**
 * Change Profile Photo Dialog
 */
class ChooseProfilePictureDialogFragment : DialogFragment() {

    // Tag for the log entry written when the target fragment cannot be cast in onAttach.
    private val TAG = javaClass.name

    // Assigned only in onAttach; if the cast failed it stays unassigned, and reading a lateinit
    // property before assignment throws UninitializedPropertyAccessException.
    lateinit var mOnInputSelected: OnInputSelected
    private var mUtils: Utils? = null
    private var mCameraCapture: String? = null
    private var mGalleryCapture: String? = null
    /** Language Key  */
    private var mLanguageKey: LanguageKey? = null
    // The inflated layout is kept here, and the synthetic accessors below read both option views
    // from it.
    private var mView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    private fun init(savedInstanceState: Bundle?) {
        // Both helpers are created in onCreate, which runs before onCreateView, so the !! reads
        // there find them set.
        mUtils = Utils()
        mLanguageKey = LanguageKey()
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.custom_dialog_image_capture, container, false)
        // Drops the dialog title bar; a window feature must be requested before content is added,
        // and the DialogFragment adds the returned view to the dialog only after this method.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Option titles in the current language
        mView!!.tvCameraCapture.text = mUtils!!.getTextCurrentLanguage(mLanguageKey!!.setting_alert_camera)
        mView!!.tvGalleryCapture.text = mUtils!!.getTextCurrentLanguage(mLanguageKey!!.setting_alert_gallery)


        // Camera Capture Click
        mView!!.tvCameraCapture!!.setOnClickListener {
            // The target is notified first and the dialog is closed afterwards; the gallery option
            // follows the same order.
            mOnInputSelected.cameraCapture()
            dialog!!.dismiss()
        }

        // Gallery Capture Click
        mView!!.tvGalleryCapture!!.setOnClickListener {
            mOnInputSelected.galleryCapture()
            dialog!!.dismiss()
        }

        return mView
    }

    // The target fragment must implement this contract, with one method for each option.
    interface OnInputSelected {
        abstract fun cameraCapture()
        abstract fun galleryCapture()
    }

    // The target fragment receives the chosen option
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // setTargetFragment must be called before showing: a null target throws from !! and is
            // not caught, while a target of another type only writes a log entry.
            mOnInputSelected = targetFragment!! as OnInputSelected
        } catch (e: ClassCastException) {
            Log.e(TAG, "onAttach: ClassCastException : ${e.message}")
        }
    }

    /**
     * Builder of the dialog
     */
    class Builder {
        private var errorData: String? = null

        /**
         * Sets error message.
         *
         * @param projectId
         * the error message
         * @return this builder
         */
        fun setErrorMessage(projectId: String): Builder {
            errorData = projectId
            return this
        }

        /**
         * Build new instance of ChooseProfilePictureDialogFragment
         */
        fun build(): ChooseProfilePictureDialogFragment {
            // Delegates to newInstance, so both ways of creating the dialog produce the same
            // arguments.
            return ChooseProfilePictureDialogFragment.newInstance(errorData)
        }
    }

    companion object {
        /**
         * Returns a new fragment with a Bundle as its arguments; the framework keeps arguments
         * when it recreates a fragment, which a constructor parameter would not survive.
         */
        fun newInstance(alerMessage: String?): ChooseProfilePictureDialogFragment {
            val fragment = ChooseProfilePictureDialogFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
