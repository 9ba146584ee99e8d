/*
 * Shows a two-button message dialog whose message and button labels arrive through fragment
 * arguments. Builder collects the three texts and passes them to newInstance, which stores them in
 * a Bundle. onCreate reads them back through init, and onCreateView puts them on the inflated
 * layout. onAttach takes the listener from the target fragment, so that fragment has to be set and
 * implement OnInputSelected before the dialog is shown. Each button calls its listener method
 * first and then dismisses the dialog.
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

class TwoButtonDialogFragment : DialogFragment() {

    //vars
    lateinit var  mOnInputSelected: TwoButtonDialogFragment.OnInputSelected

/*Get argumentsData*/
    private var mErrorData: String? = null
    private var  mButtonOkText: String? = null
    private var  mButtonCancelText: String? = null

    //Instance
    private var mUtils = Utils()

/*Declare Log TAG*/

    private val TAG = javaClass.name

    // Companion Objects
    companion object {
        private val KEY_ERROR_DATA = "error_data"
        private val KEY_BUTTON_OK_TEXT = "button_text"
        private val KEY_BUTTON_CANCEL_TEXT = "button_cancel_text"

        /**
         * Null texts are allowed and stored as null; they later reach setText as null, which a
         * TextView shows as empty text.
         */
        fun newInstance(errorData: String? , buttonText: String? , buttonCancelText: String?): TwoButtonDialogFragment {
            val fragment = TwoButtonDialogFragment()
            val args = Bundle()
            args.putString(KEY_ERROR_DATA, errorData)
            args.putString(KEY_BUTTON_OK_TEXT, buttonText)
            args.putString(KEY_BUTTON_CANCEL_TEXT,buttonCancelText)
            fragment.arguments = args
            return fragment
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    /**
     * Reading from arguments rather than savedInstanceState also works after recreation, because
     * the framework restores a fragment's arguments Bundle. Without arguments the three texts stay
     * null.
     */
    private fun init(savedInstanceState: Bundle?) {
        mUtils = Utils()
        val args = arguments
        if (args != null) {
            this.mErrorData = args.getString(KEY_ERROR_DATA)
            this.mButtonOkText = args.getString(KEY_BUTTON_OK_TEXT)
            this.mButtonCancelText = args.getString(KEY_BUTTON_CANCEL_TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
// Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.custom_dialog_logout, container, false)
        // Removes the dialog window's title bar; dialog is non-null here only while the fragment
        // is shown as a dialog.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

/*Typeface*/
        val btnOk = view.findViewById<Button>(R.id.btnOk)
        btnOk.setTypeface(mUtils.getTypeFace())

        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        btnCancel.setTypeface(mUtils.getTypeFace())

        /*Display data*/
        val tvDataFail = view.findViewById<TextView>(R.id.tvDataFail)
        tvDataFail.setText(mErrorData)

        // These are the same btnOk and btnCancel views found above for the typeface; the labels
        // are set on them here.
        val btnOK = view.findViewById<Button>(R.id.btnOk)
        btnOK.setText(mButtonOkText)

        val btnCANCEL = view.findViewById<Button>(R.id.btnCancel)
        btnCANCEL.setText(mButtonCancelText)

       /*Button Ok Click*/
        view.findViewById<Button>(R.id.btnOk).setOnClickListener { v ->
            mOnInputSelected.twoBtnOkClick()
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            dialog!!.dismiss()
        }
       /*Button Cancel Click*/
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener { v ->
            mOnInputSelected.twoBtnCancelClick()
            dialog!!.dismiss()
        }

        return view
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnInputSelected = (targetFragment as OnInputSelected?)!!
        } catch (e: ClassCastException) {
            Log.e(TAG, "onAttach: ClassCastException : " + e.message)
        }
    }


    //Interface
    interface OnInputSelected {
        fun twoBtnOkClick()
        fun twoBtnCancelClick()
    }

    /**
     * Fields not set before build stay null and reach newInstance as null.
     */
    class Builder {
        private var alertData: String? = null
        private var buttonText: String? = null
        private var buttonCancelText: String? = null

        fun setAlertMessage(message: String): Builder {
            this.alertData = message
            return this
        }
        fun setButtonOkText(text: String): Builder {
            this.buttonText = text
            return this
        }

        fun setButtonCancelText(cancelText: String): Builder {
            this.buttonCancelText = cancelText
            return this
        }

        fun build(): TwoButtonDialogFragment {
            return TwoButtonDialogFragment.newInstance(alertData, buttonText, buttonCancelText)
        }
    }


}
