/*
 * Shows a form for changing a password: the current one, a new one and the new one again, with
 * hints, fonts and the button label taken from the current language. Three TextWatchers copy each
 * field's text into string fields, and the confirm click handler checks only those copies before
 * calling apiController.resetPassword. The outcome opens one of two dialogs that target this
 * fragment. Only OneButtonDialogFragment, used after a successful save, leads back out through
 * oneBtnOkClick; the other dialog leaves the form open. Handlers after onCreateView dereference
 * mRootView with !!, so they need the view to exist.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements both dialog callback interfaces because each dialog is given this fragment as its
 * target and reports its OK click back through them.
 */
class ResetPasswordFragment : Fragment(), OneButtonDialogFragment.OnInputSelected,ShowAlertDismisDialogFragment.OnInputSelected{
    /**
     * Set in init from the shared Contextor instance rather than from the host activity.
     */
    private var mContext : Context? = null
    /**
     * Assigned in initInstances, and every later handler reads it with !!, so it must be set
     * before any click or network callback runs.
     */
    private var mRootView : View? = null
    private val fragmentName = javaClass.name
    private var mApiKey = ApiKey()
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mAnalyticKey = AnalyticKey()
    /**
     * Copies of the three fields, written only by the watchers below, so an untouched field reads
     * as "". Calling setText("") on a field also fires its watcher and resets its copy.
     */
    private var mOldPassword = ""
    private var mRepassWord = ""
    private var mRepassWord2 = ""

    /**
     * Only afterTextChanged does work, so each copy holds the field's full text after every edit.
     */
    private val oldPasswordOnTextChange = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            mOldPassword = s.toString()
        }
        override fun beforeTextChanged(s: CharSequence, start: Int,
                                       count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int,
                                   before: Int, count: Int) {
        }
    }

    private val rePasswordOnTextChange = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            mRepassWord = s.toString()
        }
        override fun beforeTextChanged(s: CharSequence, start: Int,
                                       count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int,
                                   before: Int, count: Int) {
        }
    }

    private val rePassword2OnTextChange = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            mRepassWord2 = s.toString()
        }
        override fun beforeTextChanged(s: CharSequence, start: Int,
                                       count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int,
                                   before: Int, count: Int) {
        }
    }

    companion object {
        /**
         * The argument Bundle is empty because this screen needs no input.
         */
        fun newInstance(): ResetPasswordFragment {
            val args = Bundle()
            val fragment = ResetPasswordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        // The restore step runs only on recreation, and it is currently empty, so the typed values
        // are not restored here.
        if (savedInstanceState != null) onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_reset_password, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }
    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        // Sends one analytics event each time the view is created, passing the same repassword key
        // for both of the first two arguments.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.getKeyRepassword(), mAnalyticKey.getKeyRepassword(), mAnalyticKey.getPropRepassword())

        rootView.findViewById<EditText>(R.id.etOldPassword).hint = mUtils.getTextCurrentLanguage(mLanguageKey.getSetting_input_oldpassword())
        rootView.findViewById<EditText>(R.id.etRePassword).hint = mUtils.getTextCurrentLanguage(mLanguageKey.getSetting_input_password())
        rootView.findViewById<EditText>(R.id.etRePassword2).hint = mUtils.getTextCurrentLanguage(mLanguageKey.getSetting_input_repassword())

        rootView.findViewById<EditText>(R.id.etOldPassword).typeface = mUtils.getTypeFace()
        rootView.findViewById<EditText>(R.id.etRePassword).typeface = mUtils.getTypeFace()
        rootView.findViewById<EditText>(R.id.etRePassword2).typeface = mUtils.getTypeFace()

        rootView.findViewById<TextView>(R.id.tvConfirm).text = mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok())

        // Puts the cursor in the current-password field first.
        rootView.findViewById<EditText>(R.id.etOldPassword).requestFocus()
        mUtils.setEditTextSelection(rootView.findViewById(R.id.etOldPassword))
        mUtils.setEditTextSelection(rootView.findViewById(R.id.etRePassword))
        mUtils.setEditTextSelection(rootView.findViewById(R.id.etRePassword2))

        // Watchers are attached after the hints and fonts are set, so each edit the user makes and
        // each later setText call on these fields updates the matching copy.
        rootView.findViewById<EditText>(R.id.etOldPassword).addTextChangedListener(oldPasswordOnTextChange)
        rootView.findViewById<EditText>(R.id.etRePassword).addTextChangedListener(rePasswordOnTextChange)
        rootView.findViewById<EditText>(R.id.etRePassword2).addTextChangedListener(rePassword2OnTextChange)

        rootView.findViewById<ConstraintLayout>(R.id.constLayoutConfirm).setOnClickListener {
            // If both new fields are empty, this branch runs even when the current password was
            // entered, for example "x" with "" and "", and it shows the failure alert.
            if (mRepassWord.length == 0 && mRepassWord2.length == 0) {
                callSuccessAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.getSetting_alert_failsave()))
                checkInputErrorField()
            } else if (mRepassWord.equals(mRepassWord2) && mOldPassword.isNotEmpty()) {
                // the new password needs at least 4 characters
                if (mRootView!!.findViewById<EditText>(R.id.etRePassword).text.toString().length < 4){
                    callSuccessAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.getRegister_input_password()))
                }else{
                    // Reached only when the new and confirm values match exactly, the old
                    // password is non-empty and the new field holds at least 4 characters. For
                    // example, "abcd" twice passes, but "abc" twice shows the length alert.
                    insertRenewPassword()
                }
            } else {
                // Covers a mismatch, an empty current password, or one new field empty and the
                // other not. For example, "abcd" against "abce" clears only the confirm field.
                checkInputErrorField()
                callSuccessAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.getSetting_alert_failsave()))
            }
        }
    }

    /**
     * Clears the fields according to which one is wrong. With no new password, both new fields are
     * cleared and the first gets focus. Otherwise the new password stays and only the confirmation
     * is cleared for retyping.
     */
    private fun checkInputErrorField(){
        if (mRepassWord.isEmpty()){
            mRootView!!.findViewById<EditText>(R.id.etRePassword).setText("")
            mRootView!!.findViewById<EditText>(R.id.etRePassword2).setText("")
            mRootView!!.findViewById<EditText>(R.id.etRePassword).requestFocus()
        }else{
            mRootView!!.findViewById<EditText>(R.id.etRePassword2).setText("")
            mRootView!!.findViewById<EditText>(R.id.etRePassword2).requestFocus()
        }
    }

    /**
     * Sends the current copy and the first new-password copy. The confirmation is not sent because
     * the click handler has already checked that it matches.
     */
    private fun insertRenewPassword(){
        apiController.resetPassword(mOldPassword,mRepassWord, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName,"response", response.toString())
                try{
                    // Success is judged only by the header object, looked up under the lowercased
                    // header key, and not by any other part of the body.
                    if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.getKeyheader())))){
                        callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.getSetting_alert_succresssave()))
                    }else{
                        // On a rejected change all three fields are cleared, which also resets the
                        // copies through the watchers, and the user starts again at the current
                        // password.
                        mRootView!!.findViewById<EditText>(R.id.etOldPassword).setText("")
                        mRootView!!.findViewById<EditText>(R.id.etRePassword).setText("")
                        mRootView!!.findViewById<EditText>(R.id.etRePassword2).setText("")
                        mRootView!!.findViewById<EditText>(R.id.etOldPassword).requestFocus()
                        callSuccessAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.getSetting_alert_failsave()))
                    }
                }catch (e: JSONException){
                    e.printStackTrace()
                }

            }

            // A network or HTTP error gets the same reset as a rejection, but the message comes
            // from mUtils.errorMessage() instead of the language table.
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName,"volleyError", volleyError.toString())
                mRootView!!.findViewById<EditText>(R.id.etOldPassword).setText("")
                mRootView!!.findViewById<EditText>(R.id.etRePassword).setText("")
                mRootView!!.findViewById<EditText>(R.id.etRePassword2).setText("")
                mRootView!!.findViewById<EditText>(R.id.etOldPassword).requestFocus()
                callSuccessAlertDialog(mUtils.errorMessage())
            }
        })
    }

    /**
     * Used only for the success message. Its OK button calls oneBtnOkClick, which leaves the
     * screen.
     */
    private fun callAlertDialog(messsage: String){
        val dialog = OneButtonDialogFragment.Builder().setAlertMessage(messsage).setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok())).build()
        dialog.setTargetFragment(this,1)
        // fragmentManager is null when the fragment is no longer attached, and no dialog is shown
        // then.
        dialog.show(fragmentManager ?: return,fragmentName)
    }

    /**
     * Used for validation, rejection and network-error messages. Its OK button reaches
     * dismissDialogBtnOkClick, which does nothing, so the form stays open for another try.
     */
    private fun callSuccessAlertDialog(messsage: String){
        val dialog = ShowAlertDismisDialogFragment.Builder().setAlertMessage(messsage).setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok())).build()
        dialog.setTargetFragment(this,1)
        dialog.show(fragmentManager ?: return,fragmentName)
    }

    fun oneBtnDialogButtonOkClick() {

    }

    /**
     * Reached from the success dialog and goes back through the activity's back handling, closing
     * this screen.
     */
    override fun oneBtnOkClick() {
        requireActivity().onBackPressed()
    }

    /**
     * Left empty so that closing a failure dialog keeps the user on the form.
     */
    override fun dismissDialogBtnOkClick() {

    }

    /**
     * Builds an explicit Intent from the passed context, whose name shadows the field of the same
     * name, and starts the given activity class from this fragment.
     */
    private fun intent2Activity(mContext: Context, activity: Class<*>) {
        val intent = Intent(mContext, activity)
        startActivity(intent)
    }
}
