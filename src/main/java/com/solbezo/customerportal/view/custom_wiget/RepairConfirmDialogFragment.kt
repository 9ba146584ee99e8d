/*
 * Shows a title-less confirmation dialog with a message and two buttons, and tells the fragment
 * that opened it which button was pressed. Builder collects the message and both button labels and
 * passes them to newInstance, which stores them in the arguments bundle. init reads them back in
 * onCreate, and onCreateView puts them on the layout with the shared typeface. onAttach takes the
 * listener from the target fragment. btnSend then calls sendEmail and btnAgain calls sendAgain,
 * and each button dismisses the dialog afterwards.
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
import kotlinx.android.synthetic.main.custom_dialog_repair.view.*

class RepairConfirmDialogFragment : DialogFragment() {
    private val fragmentName = javaClass.name
    private var mUtils: Utils? = null
    // Assigned in onAttach from the target fragment, so the caller must set a target that
    // implements OnInputSelected before the dialog is shown.
    lateinit var mOnInputSelected: RepairConfirmDialogFragment.OnInputSelected
    private var mView: View? = null
    private var mAlertText: String? = null
    private var mButtonSendText: String? = null
    private var mButtonAgainText: String? = null
    // Any setter left uncalled leaves its value null, which newInstance stores as null and which
    // the matching view later shows as empty text.
    class Builder {
        private var alertData: String? = null
        private var sendText: String? = null
        private var againText: String? = null


        fun setAlertMessage(message: String): RepairConfirmDialogFragment.Builder {
            this.alertData = message
            return this
        }
        fun setTextButtonSend(text: String): RepairConfirmDialogFragment.Builder {
            this.sendText = text
            return this
        }

        fun setTextButtonAgain(text: String): RepairConfirmDialogFragment.Builder {
            this.againText = text
            return this
        }

        fun build() = newInstance(this.alertData, this.sendText, this.againText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    // Called from onCreate, which runs before onCreateView, so the three texts and mUtils are
    // ready by the time the layout is filled in.
    private fun init(savedInstanceState: Bundle?) {
        mUtils = Utils()
        if (arguments != null){
            mAlertText = arguments!!.getString(KEY_ALERT_TEXT)
            mButtonSendText = arguments!!.getString(KEY_BUTTON_SEND)
            mButtonAgainText = arguments!!.getString(KEY_BUTTON_AGAIN)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.custom_dialog_repair, container, false)
        // The title feature has to be requested before the view returned here is added to the
        // dialog window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Both buttons take the typeface from Utils, while the message view keeps whatever the
        // layout defines.
        mView!!.btnSend.typeface = mUtils!!.getTypeFace()
        mView!!.btnAgain.typeface = mUtils!!.getTypeFace()
        mView!!.tvDataFail.text = mAlertText
        mView!!.btnSend.text = mButtonSendText
        mView!!.btnAgain.text = mButtonAgainText
        // The listener is called first, so the calling fragment handles sendEmail before the
        // dialog closes.
        mView!!.btnSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnInputSelected.sendEmail()
                dialog.dismiss()
            }
        })

        mView!!.btnAgain!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnInputSelected.sendAgain()
                dialog.dismiss()
            }
        })
        return mView
    }

    // onAttach runs before onCreate, so the listener is in place before any button exists; a
    // target that is not an OnInputSelected only produces a log entry.
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            mOnInputSelected = targetFragment as RepairConfirmDialogFragment.OnInputSelected
        } catch (e: ClassCastException) {
            Log.e(fragmentName, "onAttach: ClassCastException : " + e.message)
        }
    }

    interface OnInputSelected {
        fun sendEmail()
        fun sendAgain()
    }

    companion object {
        private const val KEY_ALERT_TEXT = "alert_text"
        private const val KEY_BUTTON_SEND = "button_send"
        private const val KEY_BUTTON_AGAIN = "button_again"
        /**
         * The keys match the ones init reads, and putString accepts null, so a value that was
         * never set comes back as null.
         */
        fun newInstance(alertText: String?, buttonSend: String?, buttonAgain: String?): RepairConfirmDialogFragment {
            val dialog = RepairConfirmDialogFragment()
            val args = Bundle()
            args.putString(KEY_ALERT_TEXT, alertText)
            args.putString(KEY_BUTTON_SEND, buttonSend)
            args.putString(KEY_BUTTON_AGAIN, buttonAgain)
            dialog.arguments = args
            return dialog
        }
    }
}
