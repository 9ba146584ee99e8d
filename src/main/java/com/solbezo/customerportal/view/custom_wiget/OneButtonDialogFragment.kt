/*
 * Shows a title-less alert with one message and one button, and tells the target fragment when the
 * button is pressed. It inflates the same one-button layout and uses the same argument keys as
 * LoginSuccessDialogFragment; only the callback, oneBtnOkClick, differs. Text flows from Builder
 * through newInstance into the arguments, is read by init during onCreate and is put into the
 * views in onCreateView. onAttach runs first and binds the target as mOnInputSelected.
 */
package com.solbezo.customerportal.view.custom_wiget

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

/**
 * OK Button One Button Dialog
 */
class OneButtonDialogFragment : DialogFragment() {

    private val TAG = javaClass.name

    /**
     * Assigned only in onAttach; reading this lateinit property while it is unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnInputSelected: OnInputSelected
    private var tvDataFail: TextView? = null
    private var btnOk: Button? = null
    private var mErrorData: String? = null
    private var mButtonText: String? = null
    private var mUtils: Utils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init(savedInstanceState)
    }

    private fun init(savedInstanceState: Bundle?) {

        mUtils = Utils()

        // Get Arguments Data
        arguments?.let {
            // getString gives null for an absent key, which leaves the message or the button label
            // empty.
            mErrorData = it.getString(KEY_ALERT_DATA)
            mButtonText = it.getString(KEY_BUTTON_TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.custom_dialog_onebutton, container, false)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The message view is found by the id tvInputEmailTitle inside the one-button layout.
        tvDataFail = view.findViewById(R.id.tvInputEmailTitle)
        btnOk = view.findViewById(R.id.btnOk)
        // mUtils was set in onCreate, which always runs before onCreateView, so the !! holds here.
        btnOk!!.typeface = mUtils!!.typeFace
        tvDataFail!!.text = mErrorData
        btnOk!!.text = mButtonText
        btnOk!!.setOnClickListener {
            // The target is notified first, and the dialog is dismissed afterwards.
            mOnInputSelected.oneBtnOkClick()
            dialog!!.dismiss()
        }
        return view
    }

    /**
     * The target fragment implements this single method to receive the button press.
     */
    interface OnInputSelected {
        abstract fun oneBtnOkClick()
    }

    /**
     * The target fragment receives the button click
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The target fragment must be set before showing; a null target throws from !! and is
            // not caught, and a target of another type only logs.
            mOnInputSelected = targetFragment!! as OnInputSelected
        } catch (e: ClassCastException) {
            Log.e(TAG, "onAttatch: ClassCastException : ${e.message}")
        }
    }

    companion object {
        private const val KEY_ALERT_DATA = "alert_data"
        private const val KEY_BUTTON_TEXT = "button_text"

        /**
         * Both values are kept in the argument bundle, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(alertData: String?, buttonText: String?): OneButtonDialogFragment {
            val fragment = OneButtonDialogFragment()
            val args = Bundle()
            args.apply {
                putString(KEY_ALERT_DATA, alertData)
                putString(KEY_BUTTON_TEXT, buttonText)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Builder of the dialog
     */
    class Builder {
        private var alertData: String? = null // Initialize to null
        private var buttonText: String? = null

        /**
         * Sets alert message.
         *
         * @param message
         * the alert message
         * @return this builder
         */
        fun setAlertMessage(message: String?):Builder  {
            // Accepts null, unlike setButtonText, so a nullable message can be passed straight
            // through and then shows as empty text.
            this.alertData = message
            return this
        }

        /**
         * Sets button text.
         *
         * @param text
         * the buttonText
         */
        fun setButtonText(text: String):Builder  {
            this.buttonText = text
            return this
        }
        /**
         * Build new instance of OneButtonDialogFragment
         */
        fun build(): OneButtonDialogFragment {
            // Delegates to newInstance, so the bundle keys are written in one place.
            return OneButtonDialogFragment.newInstance(alertData, buttonText)
        }
    }
}
