/*
 * Shows an alert with a title, a message and a single button, all taken from the fragment
 * arguments. The button press is reported to the target fragment. Builder or newInstance stores
 * the three strings in a Bundle, and onAttach takes the listener from targetFragment. onCreate
 * reads the strings back, and onCreateView binds them to the header layout. The button calls the
 * listener and then dismisses the dialog.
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

class ShowAlertWithHeaderDismisDialogFragment : DialogFragment(){

    private val TAG = ShowAlertWithHeaderDismisDialogFragment::class.java.name

    /**
     * Assigned in onAttach from targetFragment and used only by the button's click listener. The
     * caller must set a target fragment implementing OnInputSelected before showing the dialog.
     */
    lateinit var mOnInputSelected: OnInputSelected
    private lateinit var btnOk: Button
    private lateinit var mUtils: Utils
    private var mTitle: String? = null
    private var mErrorData: String? = null
    private var mButtonText: String? = null
    private lateinit var tvPopupTitle: TextView
    private lateinit var tvPopupDescription: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init(savedInstanceState)
    }

    private fun init(savedInstanceState: Bundle?) {
        // Created in onCreate because the later onCreateView uses it for the button typeface.
        mUtils = Utils()
        //step 1: catch the data that was passed in.
        val args = arguments
        // Without arguments the title, message and label all stay null, and the views show them as
        // empty text.
        if (args != null) {
            mTitle = args.getString(KEY_ALERT_TITLE)
            mErrorData = args.getString(KEY_ALERT_DATA)
            mButtonText = args.getString(KEY_BUTTON_TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.custom_dialog_with_header, container, false)
        // Exists only when the fragment is shown as a dialog. The no-title feature must be
        // requested before DialogFragment sets this view as the dialog content.
        val dialog: Dialog = dialog!!
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        tvPopupTitle = view.findViewById(R.id.tvPopupTitle) as TextView
        tvPopupDescription = view.findViewById(R.id.tvPopupDescription) as TextView
        // This layout names its button btnDialogOk, not btnOk as in the one-button layout.
        btnOk = view.findViewById(R.id.btnDialogOk) as Button
        btnOk.typeface = mUtils.getTypeFace()

        //show the title, message and button text that were passed in.
        tvPopupTitle!!.text = mTitle
        tvPopupDescription!!.text = mErrorData
        btnOk!!.text = mButtonText

        //set a click listener for the dialog button
        btnOk!!.setOnClickListener {
            // The callback runs first and the dismiss follows, so the dialog is still up when the
            // listener is notified.
            mOnInputSelected!!.alertWithHeaderDialogOkClick()
            this@ShowAlertWithHeaderDismisDialogFragment.dialog!!.dismiss()
        }

        return view
    }


    /**
     * Runs before onCreate and onCreateView, so the listener is set before the button is built.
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
        fun alertWithHeaderDialogOkClick()
    }

    companion object {

        // Argument keys
        private const val KEY_ALERT_TITLE = "alert_title"
        private const val KEY_ALERT_DATA = "alert_data"
        private const val KEY_BUTTON_TEXT = "button_text"

        // newInstance constructor for creating fragment with arguments
        fun newInstance(alertTitle: String?, alertData: String?, buttonText: String?): ShowAlertWithHeaderDismisDialogFragment {
            val fragment = ShowAlertWithHeaderDismisDialogFragment()
            val args = Bundle()
            // Each string goes under its own key, and init reads them back with the same three
            // keys. Changing one key on only one side leaves that view empty.
            args.putString(KEY_ALERT_TITLE, alertTitle)
            args.putString(KEY_ALERT_DATA, alertData)
            args.putString(KEY_BUTTON_TEXT, buttonText)
            fragment.arguments = args
            return fragment
        }
    }

    class Builder {

        private var alertData: String? = null
        private var alertTitle: String? = null
        private var buttonText: String? = null

        /**
         * The parameter is named message but fills the title. Each setter overwrites the earlier
         * value and returns this Builder.
         */
        fun setAlertTitle(message: String): Builder {
            alertTitle = message
            return this
        }

        fun setAlertMessage(message: String): Builder {
            alertData = message
            return this
        }

        fun setButtonText(text: String): Builder {
            buttonText = text
            return this
        }

        fun build(): ShowAlertWithHeaderDismisDialogFragment {
            // Setter call order does not matter, because build always passes the title, then the
            // message, then the label. Example:
            // setAlertTitle("Notice").setAlertMessage("Saved").setButtonText("OK") shows "Notice"
            // as the header and "Saved" below it, and an unset field arrives as null.
            return newInstance(alertTitle,alertData, buttonText)

        }
    }

}
