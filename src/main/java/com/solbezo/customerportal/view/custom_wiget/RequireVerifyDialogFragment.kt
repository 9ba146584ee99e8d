/*
 * Shows a one-button alert whose message and button label travel in the fragment arguments, and
 * reports the button press to the target fragment. newInstance or Builder packs the strings into a
 * Bundle. onAttach takes the listener from targetFragment, onCreate reads the strings back, and
 * onCreateView puts them on the inflated views. A press calls the listener, then dismisses the
 * dialog.
 */
package com.solbezo.customerportal.view.custom_wiget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils

class RequireVerifyDialogFragment : DialogFragment(){

    private val TAG = RequireVerifyDialogFragment::class.java.name

    /**
     * Assigned in onAttach from targetFragment and used only by the button's click listener, so
     * the caller must set a target fragment that implements OnInputSelected before showing the
     * dialog.
     */
    lateinit var mOnInputSelected: OnInputSelected
    private lateinit var btnOk: Button
    private lateinit var mUtils: Utils
    private var mErrorData: String? = null
    private var mButtonText: String? = null
    private lateinit var tvDataFail: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init(savedInstanceState)
    }

    private fun init(savedInstanceState: Bundle?) {
        // Made in onCreate because onCreateView, which runs later, needs it for the button
        // typeface.
        mUtils = Utils()
        //step 1: catch the data that was passed in.
        val args = arguments
        // With no arguments both strings stay null, and the views then show empty text.
        if (args != null) {
            mErrorData = args.getString(KEY_ALERT_DATA)
            mButtonText = args.getString(KEY_BUTTON_TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.custom_dialog_onebutton, container, false)
        // Present only when the fragment is shown as a dialog. The title feature has to be
        // requested before DialogFragment sets this view as the dialog's content.
        val dialog: Dialog = dialog!!
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        tvDataFail = view.findViewById(R.id.tvInputEmailTitle) as TextView
        btnOk = view.findViewById(R.id.btnOk) as Button
        btnOk.typeface = mUtils.getTypeFace()

        //show the message and the button text that were passed in.
        tvDataFail!!.text = mErrorData
        btnOk!!.text = mButtonText

        //set a click listener for the dialog button
        btnOk!!.setOnClickListener {
            // The listener is called first, so it runs while the dialog is still showing.
            mOnInputSelected!!.requireVerifyBtnOkClick()
            this@RequireVerifyDialogFragment.dialog!!.dismiss()
        }


        return view
    }


    /**
     * onAttach runs before onCreate and onCreateView, so the listener is in place before the
     * button exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        //sanity check to make sure our interface was properly implemented
        try {
            mOnInputSelected = targetFragment as OnInputSelected //instantiate the input selected listener.
        } catch (e: ClassCastException) {
            Log.e(TAG, "onAttatch: ClassCastException : ${e.message}")
        }
    }

    /**
     * The interface listener, notified when the OK button is clicked.
     */
    interface OnInputSelected {
        fun requireVerifyBtnOkClick()
    }

    companion object {

        // Argument keys
        private const val KEY_ALERT_DATA = "alert_data"
        private const val KEY_BUTTON_TEXT = "button_text"

        // newInstance constructor for creating fragment with arguments
        fun newInstance(alertData: String?, buttonText: String?): RequireVerifyDialogFragment {
            val fragment = RequireVerifyDialogFragment()
            val args = Bundle()
            // Example: newInstance("Verify first", "OK") stores the two strings under these keys.
            // init must read them with the same keys, or the views show empty text.
            args.putString(KEY_ALERT_DATA, alertData)
            args.putString(KEY_BUTTON_TEXT, buttonText)
            fragment.arguments = args
            return fragment
        }
    }

    class Builder {

        private var alertData: String? = null
        private var buttonText: String? = null

        /**
         * Each setter overwrites the earlier value and returns this Builder for chaining. A field
         * that is never set reaches newInstance as null.
         */
        fun setAlertMessage(message: String): Builder {
            alertData = message
            return this
        }

        fun setButtonText(text: String): Builder {
            buttonText = text
            return this
        }

        fun build(): RequireVerifyDialogFragment {
            return newInstance(alertData, buttonText)

        }
    }
}
