/*
 * Shows a title-less dialog with one message and a single button, and tells the fragment that
 * opened it when that button is pressed. newInstance stores the message and the button label in
 * the arguments bundle, and init reads them back in onCreate. onCreateView finds the views by id,
 * applies the texts and the shared typeface, and wires the click. The listener comes from the
 * target fragment in onAttach, which runs before any of this.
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

class RequireLoginDialogFragment : DialogFragment(){
    private val TAG = javaClass.name
    /**
     * Bound in onCreateView to the tvInputEmailTitle view of the one-button layout, which is where
     * the message is shown.
     */
    private var tvDataFail: TextView? = null
    private var btnOk: Button? = null
    private var mErrorData: String? = null
    private var mButtonText: String? = null
    /**
     * Assigned only in onAttach, so the opener must set itself as the target fragment and
     * implement OnInputSelected.
     */
    lateinit var mOnInputSelected: OnInputSelected
    private var mUtils: Utils? = null

    class Builder {
        private var alertData: String? = null
        private var buttonText: String? = null

        fun setAlertMessage(message: String): Builder {
            this.alertData = message
            return this
        }
        fun setButtonText(text: String): Builder {
            this.buttonText = text
            return this
        }
        /**
         * Builder values that were never set reach newInstance as null and show up as empty text
         * on the dialog.
         */
        fun build() = newInstance(this.alertData, this.buttonText)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }
    private fun init(savedInstanceState: Bundle?) {
        mUtils = Utils()
        if (arguments != null){
            mErrorData = arguments!!.getString(KEY_ALERT_DATA)
            mButtonText = arguments!!.getString(KEY_BUTTON_TEXT)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.custom_dialog_onebutton, container, false)
        // Requested here because the returned view has not yet been put into the dialog window,
        // and the title can only be removed before that happens.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        tvDataFail = rootView.findViewById(R.id.tvInputEmailTitle)
        btnOk = rootView.findViewById(R.id.btnOk)
        btnOk!!.typeface = mUtils!!.getTypeFace()
        tvDataFail!!.text = mErrorData
        btnOk!!.text = mButtonText
        // The listener is notified before dismissing, so requireLoginBtnOkClick runs while the
        // dialog is still attached.
        btnOk!!.setOnClickListener {
            mOnInputSelected.requireLoginBtnOkClick()
            dialog!!.dismiss()
        }
        return rootView
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnInputSelected = targetFragment as OnInputSelected
        } catch (e: ClassCastException) {
            Log.e(TAG, "onAttatch: ClassCastException : " + e.message)
        }
    }

    companion object {
        private const val KEY_ALERT_DATA = "alert_data"
        private const val KEY_BUTTON_TEXT = "button_text"
        /**
         * The keys match those read in init, so the message and the label survive recreation
         * through the arguments bundle.
         */
        fun newInstance(alertData: String?, buttonText: String?): RequireLoginDialogFragment {
            val dialog = RequireLoginDialogFragment()
            val args = Bundle()
            args.putString(KEY_ALERT_DATA, alertData)
            args.putString(KEY_BUTTON_TEXT, buttonText)
            dialog.arguments = args
            return dialog
        }
    }
    interface OnInputSelected {
        fun requireLoginBtnOkClick()
    }
}
