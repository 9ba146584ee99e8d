/*
 * Presents a one-button alert that the user closes with its button. The message and label come
 * from the fragment arguments, and the press goes to the target fragment. Strings enter through
 * newInstance or Builder and are stored in a Bundle. onAttach fetches the listener from
 * targetFragment, onCreate reads the strings back, and onCreateView binds them. Pressing the
 * button calls the listener first and then dismisses the dialog.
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

class ShowAlertDismisDialogFragment : DialogFragment(){

    private val TAG = ShowAlertDismisDialogFragment::class.java.name

    /**
     * Set in onAttach from targetFragment and read only in the click listener, so a target
     * fragment implementing OnInputSelected has to be assigned before showing.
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
        // onCreateView runs after onCreate and needs this for the button typeface.
        mUtils = Utils()
        //step 1: catch the data that was passed in.
        val args = arguments
        // When there are no arguments, both strings stay null and the message and button show
        // empty text.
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
        // Non-null only while the fragment is shown as a dialog. The title feature must be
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
            // The listener hears the click before the dialog closes.
            mOnInputSelected!!.dismissDialogBtnOkClick()
            this@ShowAlertDismisDialogFragment.dialog!!.dismiss()
        }

        return view
    }


    /**
     * Called before onCreate, so the listener is set before any view exists.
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
        fun dismissDialogBtnOkClick()
    }

    companion object {

        // Argument keys
        private const val KEY_ALERT_DATA = "alert_data"
        private const val KEY_BUTTON_TEXT = "button_text"

        // newInstance constructor for creating fragment with arguments
        fun newInstance(alertData: String?, buttonText: String?): ShowAlertDismisDialogFragment {
            val fragment = ShowAlertDismisDialogFragment()
            val args = Bundle()
            // Example: newInstance("Session ended", "Close") stores both strings under these keys,
            // and init reads them back with the same keys into the message and the button label.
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
         * Takes a nullable message, so passing null clears an earlier one and the dialog shows no
         * message.
         */
        fun setAlertMessage(message: String?): Builder {
            alertData = message
            return this
        }

        /**
         * Returns this Builder for chaining. A label that is never set reaches newInstance as
         * null.
         */
        fun setButtonText(text: String): Builder {
            buttonText = text
            return this
        }

        fun build(): ShowAlertDismisDialogFragment {
            return newInstance(alertData, buttonText)

        }
    }


}
