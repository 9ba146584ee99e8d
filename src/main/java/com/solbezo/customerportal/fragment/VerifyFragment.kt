/*
 * Collects a citizen ID and sends it to the verify call in apiController. It also sends the
 * customer ID field, which the code always hides, and the stored first and last names. When the
 * response header reports success, it copies the body's customer fields into preferences, marks
 * the user logged in and shows a one-button confirmation; any other header or a network error
 * shows a dismissible alert instead. The fromSettingMenu argument, passed through newInstance,
 * decides two things: whether the skip and resident links appear, and where confirming the success
 * dialog leads. Both dialogs get this fragment as their target, and their OK clicks come back
 * through the two OnInputSelected callbacks.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.VerifyResidentActivity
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
 * A simple [Fragment] subclass.
 * Use the [VerifyFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VerifyFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected, OneButtonDialogFragment.OnInputSelected {

    /**
     * Filled from Contextor in init rather than from the host activity, and used as the Context
     * for every Intent this fragment starts.
     */
    private var mContext: Context? = null
    /**
     * Stays false unless the arguments carry the flag, so a fragment created without newInstance
     * behaves as the non-settings flow.
     */
    private var mFromSettingMenu = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init must run before onCreateView, because initInstances reads mFromSettingMenu to hide
        // the links. The analytics event inside init fires on every onCreate, including recreation
        // after a configuration change.
        init(savedInstanceState)
        // The restore hook is empty, so any text typed into the fields is not restored here beyond
        // what the views keep themselves.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_verify, container, false)
        // Listeners and texts are bound on every view creation, so a recreated view gets fresh
        // click handlers that capture the new mRootView.
        initInstances(view, savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) { // Init Fragment level's variable(s) here
        mContext = Contextor.instance.context
        arguments?.let {
            // getBoolean returns false when the key is missing, which matches the field's default.
            mFromSettingMenu = it.getBoolean(mApplicationKey.fromSettingMenu)
        }
        // The event name, the key and the property all come from AnalyticKey. The first two use
        // the same key.
        mUtils.sendAnalytics(
            requireActivity(),
            mAnalyticKey.keyVerify,
            mAnalyticKey.keyVerify,
            mAnalyticKey.propSetting
        )
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {}
    /**
     * The root view is stored first, because every later lookup and every click handler reads
     * mRootView with !!.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) { // Init 'View' instance(s) with rootView.findViewById here
        mRootView = rootView
        if (mFromSettingMenu) {
            mRootView!!.findViewById<TextView>(R.id.tvSkip).visibility = View.GONE
            mRootView!!.findViewById<TextView>(R.id.tvResident).visibility = View.GONE
        }
        // The customer ID field is hidden, so the citizen ID field takes its place at the top
        mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).visibility = View.GONE
        // This branch always runs because the field was hidden just above. It moves the citizen ID
        // field up with margins of 24, 56 and 24 dp, converted to pixels, and a bottom margin of
        // 0.
        if (mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).visibility == View.GONE) {
            val layoutParams =
                mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(mUtils.dpToPx(24), mUtils.dpToPx(56), mUtils.dpToPx(24), 0)
            mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).layoutParams = layoutParams
        }
        // Apply custom fonts
        mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).typeface = mUtils.getTypeFace()
        mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).typeface = mUtils.getTypeFace()
        mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).hint =
            mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_customerid)
        mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).hint = mUtils.getTextCurrentLanguage(
            mLanguageKey.setting_label_citizenid
        )
        mRootView!!.findViewById<TextView>(R.id.tvOk).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)
        mRootView!!.findViewById<TextView>(R.id.tvSkip).text = mUtils.getTextCurrentLanguage(
            mLanguageKey.button_skip
        )
        mRootView!!.findViewById<TextView>(R.id.tvResident).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_resident)
        mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).requestFocus()
        mUtils.setEditTextSelection(mRootView!!.findViewById(R.id.etVerifyCustomerId))
        mUtils.setEditTextSelection(mRootView!!.findViewById(R.id.etVerifyCitizenId))
        mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutTvOk)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The arguments are the citizen ID, then the customer ID, both trimmed; the
                    // hidden customer ID normally stays empty. The stored first and last names are
                    // read with !!, so preferences must already hold both or the click throws.
                    apiController.verify(
                        mRootView!!.findViewById<EditText>(R.id.etVerifyCitizenId).text.toString()
                            .trim(),
                        mRootView!!.findViewById<EditText>(R.id.etVerifyCustomerId).text.toString()
                            .trim(), preferences.getCustomerFirstname()!!,preferences.getCustomerLastname()!!, object : VolleyResponseCallback {
                            override fun onResponseSuccess(response: JSONObject) {
                                mUtils.printLog(fragmentName, "response", response.toString())
                                // Response keys are lowercased through mUtils before lookup. The
                                // header and the body are fetched with the same rule.
                                val jsonObjHeader = response.optJSONObject(
                                    mUtils.keyLowerCase(
                                        mApiKey.keyheader
                                    ))
                                // Only a header that mUtils accepts leads to storing data.
                                // Anything else, including a missing header, falls to the failure
                                // alert.
                                if (mUtils.isResponseSuccess(jsonObjHeader)) {
                                    val jsonObjBody = response.optJSONObject(
                                        mUtils.keyLowerCase(
                                            mApiKey.keybody))
                                    // The whole body is kept as raw JSON alongside the separate
                                    // fields written below.
                                    preferences.setCustomerLoginData(jsonObjBody.toString())
                                    preferences.setCustomerId(
                                        jsonObjBody.optString(
                                            mUtils.keyLowerCase(
                                                mApiKey.keyid))
                                    )
                                    preferences.setCustomerRefId(
                                        jsonObjBody.optString(
                                            mUtils.keyLowerCase(
                                                mApiKey.refid))
                                    )
                                    preferences.setCustomerRefCode(
                                        jsonObjBody.optString(
                                            mUtils.keyLowerCase(
                                                mApiKey.refcode))
                                    )
                                    // optString yields an empty string for a missing key. For
                                    // example, a first name of Ann with no last name stores "Ann "
                                    // (trailing space), and a body with neither name stores a
                                    // single space.
                                    val fullname =
                                        jsonObjBody.optString(mUtils.keyLowerCase(mApiKey.firstname)) + " " + jsonObjBody.optString(
                                            mUtils.keyLowerCase(mApiKey.lastname)
                                        )
                                    preferences.setCustomerFullname(fullname)
                                    preferences.setCustomerFirstname(jsonObjBody.optString(mUtils.keyLowerCase(mApiKey.firstname)))
                                    preferences.setCustomerLastname(jsonObjBody.optString(mUtils.keyLowerCase(mApiKey.lastname)))
                                    // The English name keys are used without keyLowerCase, unlike
                                    // the other fields, so they must match the response's keys
                                    // exactly as ApiKey defines them.
                                    val fullnameEN =
                                        jsonObjBody.optString(mApiKey.firstnameEN) + " " + jsonObjBody.optString(
                                            mApiKey.lastnameEN
                                        )
                                    preferences.setCustomerFullnameEN(fullnameEN)
                                    preferences.setCustomerFirstnameEN(jsonObjBody.optString(mApiKey.firstnameEN))
                                    preferences.setCustomerLastnameEN(jsonObjBody.optString(mApiKey.lastnameEN))

                                    mUtils.printLog(fragmentName, "fullname", fullname)
                                    mUtils.printLog(fragmentName, "fullnameEN", fullnameEN)

                                    preferences.setCustomerEmail(
                                        jsonObjBody.optString(
                                            mUtils.keyLowerCase(
                                                mApiKey.email))
                                    )
                                    preferences.setCustomerMobile(
                                        jsonObjBody.optString(
                                            mUtils.keyLowerCase(
                                                mApiKey.mobile))
                                    )
                                    // The login flag is set only after every customer field has
                                    // been written. Code that checks the flag therefore sees
                                    // complete data.
                                    preferences.setLogin(true)
                                    // Confirming this dialog lands in oneBtnOkClick, which decides
                                    // where to navigate.
                                    callDialogFragment(
                                        mUtils.getTextCurrentLanguage(
                                            mLanguageKey.register_note_complete
                                        )
                                    )
                                } else {
                                    // A failure header shows the dismiss dialog, whose OK does
                                    // nothing, so the user stays on the form to retry.
                                    callDisMisDialogFragment(
                                        mUtils.getTextCurrentLanguage(
                                            mLanguageKey.setting_alert_failverify
                                        )
                                    )
                                }
                            }

                            override fun onResponseError(volleyError: VolleyError) {
                                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                                // Network failures show the generic message from mUtils rather
                                // than anything from the VolleyError, which is only logged.
                                callDisMisDialogFragment(mUtils.errorMessage())
                            }
                        })

                }
            })
        mRootView!!.findViewById<TextView>(R.id.tvSkip)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Skipping opens MainActivity and finishes the host activity, so Back does not
                    // return to this screen. Nothing is stored, and the login flag is not set.
                    startActivity(Intent(mContext!!, MainActivity::class.java))
                    requireActivity().finish()
                }
            })
        mRootView!!.findViewById<TextView>(R.id.tvResident)
            .setOnClickListener(object : View.OnClickListener {
                // The host activity is kept here, so Back from VerifyResidentActivity returns to
                // this form.
                override fun onClick(view: View) {
                    startActivity(
                        Intent(
                            mContext!!,
                            VerifyResidentActivity::class.java
                        )
                    )
                }
            })
    }

    /**
     * The error dialog needs no follow-up action; leaving this empty keeps the user on the form.
     */
    override fun dismissDialogBtnOkClick() {}
    /**
     * From the settings menu, the user simply goes back to where verification was opened.
     * Otherwise the app opens MainActivity and closes the current activity, like the skip link.
     */
    override fun oneBtnOkClick() {
        if (mFromSettingMenu) {
            requireActivity().onBackPressed()
        } else {
            startActivity(Intent(mContext!!, MainActivity::class.java))
            requireActivity().finish()
        }
    }

    /**
     * Builds the alert with the localized OK label and targets this fragment with request code 1,
     * the same code callDialogFragment uses.
     */
    internal fun callDisMisDialogFragment(validMessage: String) {
        val newFragment = ShowAlertDismisDialogFragment.Builder().setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        newFragment.setTargetFragment(this, 1)
        // The response arrives asynchronously. If the fragment has been detached by then,
        // fragmentManager is null and no dialog is shown.
        newFragment.show(fragmentManager ?: return, fragmentName)
    }

    /**
     * The response arrives asynchronously. If the fragment has been detached by then,
     * fragmentManager is null and the success dialog is silently skipped, even though preferences
     * and the login flag are already saved.
     */
    internal fun callDialogFragment(validMessage: String) {
        val newFragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        newFragment.setTargetFragment(this, 1)
        newFragment.show(fragmentManager ?: return, fragmentName)
    }

    companion object {
        /**
         * Held in the companion so newInstance writes the argument with the same key that init
         * reads it back with.
         */
        private val mApplicationKey = ApplicationKey()
        /**
         * This is the way to pass fromSettingMenu; the flag lives in the arguments Bundle, so it
         * survives fragment recreation.
         */
        fun newInstance(fromSettingMenu: Boolean): VerifyFragment {
            val fragment = VerifyFragment()
            val args = Bundle()
            args.putBoolean(mApplicationKey.fromSettingMenu, fromSettingMenu)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null until initInstances runs, so none of the lookups may happen before onCreateView.
     */
    var mRootView: View? = null
    /**
     * The runtime class name serves both as the log tag and as the tag for the dialogs shown.
     */
    val fragmentName = javaClass.name
    var mUtils = Utils()
    var mLanguageKey = LanguageKey()
    var mApiKey = ApiKey()
    private val mAnalyticKey = AnalyticKey()
}
