/*
 * Shows a title-less confirmation dialog with a message and two buttons, and reports which button
 * was pressed to the target fragment. Builder collects the message and both labels, and
 * newInstance stores them in the argument bundle. init reads them during onCreate, and
 * onCreateView writes them into views reached through the synthetic layout accessors. onAttach
 * runs before those steps and casts the target fragment to OnInputSelected. Each button calls its
 * own callback and then dismisses the dialog.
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
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.custom_dialog_logout.view.*

class LogoutDialogFragment : DialogFragment() {
    private val TAG = javaClass.name

    // Assigned only in onAttach; reading this lateinit property while it is unassigned throws
    // UninitializedPropertyAccessException.
    lateinit var mOnInputSelected: OnInputSelected
    private var mErrorData: String? = null
    private var mButtonOkText: String? = null
    private var mButtonCancelText: String? = null
    // Created here and replaced by a new Utils in init, so onCreateView can use it without a null
    // check.
    private var mUtils = Utils()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init(savedInstanceState)
    }

    private fun init(savedInstanceState: Bundle?) {
        mUtils = Utils()

        // Get Arguments Data
        arguments?.let {
            // Missing keys give null, and a null text shows as empty in the views below.
            mErrorData = it.getString(KEY_ERROR_DATA)
            mButtonOkText = it.getString(KEY_BUTTON_OK_TEXT)
            mButtonCancelText = it.getString(KEY_BUTTON_CANCEL_TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.custom_dialog_logout, container, false)
        // A window feature must be requested before content is added; the DialogFragment attaches
        // the returned view only after this method.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Typeface for the buttons
        view.btnOk.typeface = mUtils.getTypeFace()
        view.btnCancel.typeface = mUtils.getTypeFace()

        // The message passed as errorData is shown in tvDataFail.
        view.tvDataFail.text = mErrorData
        view.btnOk.text = mButtonOkText
        view.btnCancel.text = mButtonCancelText

        // OK Button Click
        view.btnOk.setOnClickListener {
            // The OK callback runs before dismiss; Cancel below keeps the same order with its own
            // callback.
            mOnInputSelected.logoutBtnOkClick()
            dialog!!.dismiss()
        }

        // Cancel Button Click
        view.btnCancel.setOnClickListener {
            mOnInputSelected.logoutBtnCancelClick()
            dialog!!.dismiss()
        }

        return view
    }

    // The target fragment implements both methods, and each button press calls one of them.
    interface OnInputSelected {
        fun logoutBtnOkClick()
        fun logoutBtnCancelClick()
    }

    /**
     * The target fragment receives the button clicks
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // setTargetFragment must be called before showing: a null target throws from !! and is
            // not caught, while a target of another type only logs.
            mOnInputSelected = targetFragment!! as OnInputSelected
        } catch (e: ClassCastException) {
            Log.e(TAG, "onAttach: ClassCastException : ${e.message}")
        }
    }

    companion object {
        private const val KEY_ERROR_DATA = "error_data"
        /**
         * The key strings only need to differ from each other inside this fragment's own bundle.
         */
        private const val KEY_BUTTON_OK_TEXT = "button_text"
        private const val KEY_BUTTON_CANCEL_TEXT = "button_cancel_text"

        fun newInstance(
            errorData: String?,
            buttonText: String?,
            buttonCancelText: String?
        ): LogoutDialogFragment {
            val fragment = LogoutDialogFragment()
            val args = Bundle()
            // All three values are stored even when null, and init then reads back null for them.
            args.apply {
                putString(KEY_ERROR_DATA, errorData)
                putString(KEY_BUTTON_OK_TEXT, buttonText)
                putString(KEY_BUTTON_CANCEL_TEXT, buttonCancelText)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Builder of the dialog
     */
    class Builder {
        /**
         * These fields mirror the three arguments, and any that is never set reaches newInstance
         * as null.
         */
        private var alertData: String? = null // Initialize to null
        private var buttonText: String? = null
        private var buttonCancelText: String? = null

        /**
         * Sets alert message.
         *
         * @param message
         * the alert message
         * @return this builder
         */
        fun setAlertMessage(message: String): Builder {
            this.alertData = message
            return this
        }

        /**
         * Sets alert button ok text.
         *
         * @param text
         * the buttonText
         */
        fun setButtonOkText(text: String): Builder {
            this.buttonText = text
            return this
        }

        /**
         * Sets alert button cancel text.
         *
         * @param cancelText
         * the buttonText
         */
        fun setButtonCancelText(cancelText: String): Builder {
            this.buttonCancelText = cancelText
            return this
        }

        /**
         * Build new instance of LogoutDialogFragment
         */
        fun build(): LogoutDialogFragment {
            // The argument order matches newInstance: message, then OK label, then Cancel label.
            return LogoutDialogFragment.newInstance(alertData, buttonText, buttonCancelText)
        }
    }
}
