/*
 * Shows a form for a resident's customer ID and unit number, prefilled from stored preferences,
 * and submits them through apiController.verifyResident. The fromSettingMenu flag passed to
 * newInstance is read in onCreate before the view is built, so initInstances can hide Skip and
 * oneBtnOkClick can choose where to go. Success sets the login preference and shows a one-button
 * dialog whose OK leads on. Result codes 300, 301 and any other failure show a dismiss-only dialog
 * and leave the user on the form.
 */
package com.solbezo.customerportal.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import org.json.JSONObject

/**
 * Both dialog callback interfaces are implemented because each dialog is shown with this fragment
 * as its target, so button taps come back here.
 */
class VerifyResidentFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected, OneButtonDialogFragment.OnInputSelected {
    /**
     * Tapping OK on a failure dialog does nothing further, so the form stays open for another
     * attempt.
     */
    override fun dismissDialogBtnOkClick() {

    }
    /**
     * Only the success dialog is a OneButtonDialogFragment, so this runs only after a verification
     * succeeds. When opened from settings it returns to the previous screen. Otherwise it starts
     * MainActivity and finishes the host, so Back cannot return to this form.
     */
    override fun oneBtnOkClick() {
        if (mFromSettingMenu){
            requireActivity().onBackPressed()
        }else{
            val intent = Intent(mContext!!, MainActivity::class.java)
            startActivity(intent)
            requireActivity().finish()
        }
    }

    /**
     * Comes from the Contextor singleton rather than the host activity, and both Intent builders
     * assert it is non-null, so init must run first.
     */
    private var mContext: Context? = null
    var mRootView: View? = null
    /**
     * Used both as the log tag and as the tag for every dialog this fragment shows.
     */
    val fragmentName: String = this.javaClass.name
    /**
     * Stays false when no arguments are supplied, which gives the first-run path with Skip visible
     * and MainActivity on success.
     */
    private var mFromSettingMenu: Boolean = false
    var mUtils = Utils()
    var mLanguageKey = LanguageKey()
    var mApiKey = ApiKey()
    private val mAnalyticKey = AnalyticKey()
    private var mInstanceApplicationKey = ApplicationKey()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because initInstances reads mFromSettingMenu to decide
        // whether Skip is shown.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(R.layout.fragment_verify, container, false)
        initInstances(fragmentView, savedInstanceState) // init component
        return fragmentView
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
        if (arguments != null) {
            // Bundle.getBoolean returns false when the key is missing.
            mFromSettingMenu = arguments!!.getBoolean(mInstanceApplicationKey.fromSettingMenu)
        }
        // Runs on every onCreate, including recreation after a configuration change, so the event
        // can be sent more than once.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyTenant, mAnalyticKey.keyTenant, mAnalyticKey.propSetting)

    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        //findViewById
        mRootView = rootView


        //init instances
        mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).visibility = View.VISIBLE
        mRootView!!.findViewById<TextView>(R.id.tvResident).visibility = View.GONE
        mRootView!!.findViewById<TextView>(R.id.tvVerifyNote).visibility = View.VISIBLE

        //font
        mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).typeface = mUtils.typeFace

        // set text
        mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).hint = mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_ownerroom)
        mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).hint = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_unitno)
        // Refilled from the values saved on the last OK press, so after a failed attempt the user
        // sees what they entered.
        mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).setText(preferences!!.residentOwnerCustomerId)
        mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).setText(preferences!!.residentOwnerUnitNumber)
        if (mFromSettingMenu){
            // Skip always leads to MainActivity, so it is hidden when the form was reached from
            // settings.
            mRootView!!.findViewById<TextView>(R.id.tvSkip).visibility = View.GONE
        }
        mRootView!!.findViewById<TextView>(R.id.tvVerifyNote).text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_note_verify)
        mRootView!!.findViewById<TextView>(R.id.tvOk).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)
        mRootView!!.findViewById<TextView>(R.id.tvSkip).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_skip)

        // The click listener is on the surrounding layout, so taps anywhere in the button area
        // count, not only on the text.
        mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutTvOk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val valueCustomerID = mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).text.toString()
                var valueUnitNo = mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).text.toString()
                // Blank checks use trimmed text, so a field holding only spaces, such as "  ",
                // shows the missing-data alert and sends no request.
                if (valueCustomerID.trim().isNotEmpty() && valueUnitNo.trim().isNotEmpty()) {
                    // The trimmed values are saved before the request, so they stay stored even if
                    // verification fails. The request then reads them back, so " A1 " is sent as
                    // "A1".
                    preferences?.residentOwnerCustomerId = mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).text.toString().trim()
                    preferences?.residentOwnerUnitNumber = mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).text.toString().trim()
                    apiController.verifyResident(preferences!!.residentOwnerCustomerId!!, preferences!!.residentOwnerUnitNumber!!, object : VolleyResponseCallback {
                        override fun onResponseSuccess(response: JSONObject) {

                            mUtils.printLog(fragmentName, "response", response.toString())
                            mUtils.printLog(fragmentName, "555", response.toString())

                            // The header object is looked up under a lower-cased key. The later
                            // branches read its result code without a null check, so they assume
                            // the header exists.
                            if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                                preferences?.login = true
                                callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.setting_alert_residentcomplete))
                            } else if (response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)).getInt(mApiKey.keyresultcode) == 300) {
                                // Code 300 gets the same failure message as the final fallback
                                // branch.
                                callDisMisDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.setting_alert_failverify))
                            } else if (response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)).getInt(mApiKey.keyresultcode) == 301) {
                                // Code 301 is the only failure with its own message.
                                callDisMisDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.setting_alert_unitnottransfer))
                            } else {
                                callDisMisDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.setting_alert_failverify))
                            }
                        }

                        override fun onResponseError(volleyError: VolleyError) {
                            mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                            // Network and server errors show the generic message from Utils, not a
                            // message from the response.
                            callDisMisDialogFragment(mUtils.errorMessage())
                        }
                    })
                }
                else{
                    callDisMisDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_data))
                }
            }
        })
        // Skip goes to MainActivity without calling the API or setting the login preference.
        mRootView!!.findViewById<TextView>(R.id.tvSkip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext!!, MainActivity::class.java)
                startActivity(intent)
                requireActivity().finish()
            }
        })

    }

    internal fun callDisMisDialogFragment(validMessage: String?) {
        val dialog: DialogFragment
        // The dialog only dismisses, and its OK is reported back through dismissDialogBtnOkClick.
        dialog = ShowAlertDismisDialogFragment.Builder().setAlertMessage(validMessage).setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)).build()
        dialog.setTargetFragment(this, 1) //Target Code หรือเป้าหมายของข้อมูลที่กำลังส่งไป ซึ่งเป็น requestcode ของ DialogFragment.
        // If the fragment is no longer attached, for example when a response arrives after leaving
        // the screen, the dialog is skipped rather than shown.
        dialog.show(fragmentManager ?: return, fragmentName)
    }

    internal fun callDialogFragment(validMessage: String?) {
        val dialog: DialogFragment
        // Used only for the success case, and its OK is reported back through oneBtnOkClick.
        dialog = OneButtonDialogFragment.Builder().setAlertMessage(validMessage).setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)).build()
        dialog.setTargetFragment(this, 1) //Target Code หรือเป้าหมายของข้อมูลที่กำลังส่งไป ซึ่งเป็น requestcode ของ DialogFragment.
        dialog.show(fragmentManager ?: return, fragmentName)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    companion object {
        private val mApplicationKey: ApplicationKey = ApplicationKey()

        fun newInstance(fromSettingMenu: Boolean): VerifyResidentFragment {
            val args = Bundle()
            val fragment = VerifyResidentFragment()
            // Uses the same ApplicationKey property that init reads, so the flag round-trips
            // through the arguments bundle.
            args.putBoolean(mApplicationKey.fromSettingMenu, fromSettingMenu)
            fragment.arguments = args
            return fragment
        }
    }
}
