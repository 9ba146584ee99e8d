/*
 * Shows the signed-in customer's stored profile in editable fields, sends the edited values to the
 * server, and saves the server's copy back into preferences. onCreate runs init, which takes a
 * context and sends an analytics event, and onCreateView then builds the form from preferences.
 * The m-prefixed fields carry the values through each step: they are loaded from preferences, the
 * date picker updates the birthday, and confirm reads every field again before updateData2Server
 * sends them. A successful reply rewrites the stored profile and shows a one-button dialog whose
 * OK leaves the screen, while an empty form, a network error or a failed header shows an alert
 * that keeps the user on the form.
 */
package com.solbezo.customerportal.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

/**
 * Implements both dialogs' OnInputSelected interfaces so that the success and failure dialogs can
 * call back through their target fragment.
 */
class EditProfileFragment : Fragment(), OneButtonDialogFragment.OnInputSelected, ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * Set in initInstances to the inflated layout, and every view lookup goes through it, so it is
     * non-null only once onCreateView has run.
     */
    internal var mRootView: View? = null
    private var fromDatePickerDialog: DatePickerDialog? = null
    private var dateFormatter: SimpleDateFormat? = null

    private var mContext: Context? = null
    /**
     * Used as the log tag and as the tag for both alert dialogs.
     */
    private val fragmentName = javaClass.name
    private val mApiKey = ApiKey()

    private var mCustomerRefCode: String? = null
    private var mEmail: String? = null
    private var mFirstname: String? = null
    private var mLastname: String? = null
    private var mMobile: String? = null
    private var mCustomerId: String? = null
    private var mCustomername: String? = null
    /**
     * Starts empty and is not loaded from preferences, so the citizen id field begins blank;
     * confirm sets it from that field.
     */
    private var mCitizenId: String = ""
    /**
     * Starts as an empty string and is replaced by the stored birthday, by a picked date or by the
     * trimmed field text on confirm.
     */
    private var mDob: String? = ""

    private val mAnalyticKey = AnalyticKey()
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()

    /**
     * Called through the success dialog's OK button, and goes back from the screen after a
     * successful save.
     */
    override fun oneBtnOkClick() {
        requireActivity().onBackPressed()
    }

    companion object {
        /**
         * The arguments bundle is attached but stays empty, and nothing in this fragment reads it.
         */
        fun newInstance(): EditProfileFragment {
            val args = Bundle()
            val fragment = EditProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * init runs on every creation, recreation included, so the analytics event is sent each time
     * the fragment is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init(savedInstanceState)

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        // The context comes from the Contextor singleton rather than from the hosting activity.
        mContext = Contextor.getInstance().context

        requireActivity().let { mUtils.sendAnalytics(it, mAnalyticKey.keyProfile, mAnalyticKey.keyProfile, mAnalyticKey.propSetting) }
    }

    /**
     * Fills every field from preferences and wires the birthday picker and the confirm button. The
     * !! operators need each preference read here, and the root view, to be non-null.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        this.mRootView = rootView

        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.US)

        var ownerId: String? = preferences.residentOwnerCustomerId

        // The customer id label is hidden whenever an owner customer id is stored, and it shows
        // only when that value is empty.
        if (ownerId!!.isNotEmpty()) {
            mRootView!!.findViewById<TextView>(R.id.tvCustomerId).visibility = View.GONE
        }

        mCustomerRefCode = preferences.customerRefCode
        mEmail = preferences.customerEmail
        // Names come from the Thai preference set for "th", else from the English one.
        if (preferences.currentLanguage!! == "th") {
            mFirstname = preferences.customerFirstname
            mLastname = preferences.customerLastname
        } else {
            mFirstname = preferences.customerFirstnameEN
            mLastname = preferences.customerLastnameEN
        }
        mMobile = preferences.customerMobile
        mCustomerId = preferences.customerId

        mDob = preferences.customerBirthday

        mUtils.printLog(fragmentName, "mCustomerRefCode", mCustomerRefCode!!)
        mUtils.printLog(fragmentName, "mEmail", mEmail!!)
        mUtils.printLog(fragmentName, "mFirstname", mFirstname!!)
        mUtils.printLog(fragmentName, "mLastname", mLastname!!)
        mUtils.printLog(fragmentName, "mMobile", mMobile!!)
        mUtils.printLog(fragmentName, "mDob", mDob!!)
        mUtils.printLog(fragmentName, "mCustomerId", mCustomerId!!)

        mUtils.printLog(fragmentName, "refid", preferences.customerRefId!!)
        mUtils.printLog(fragmentName, "customerLoginData", preferences.customerLoginData!!)

        mRootView!!.findViewById<TextView>(R.id.tvCustomerId).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etProfileEmail).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etProfileFirstname).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etProfileLastname).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etProfileMobile).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etProfileCustomerId).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etProfileCitizenId).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etProfileDOB).typeface = mUtils.typeFace

        // The label joins the localized caption, " : " and the reference code, for example caption
        // text, then " : ", then the stored refcode.
        mRootView!!.findViewById<TextView>(R.id.tvCustomerId).text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_customerid)+" : "+mCustomerRefCode
        mRootView!!.findViewById<EditText>(R.id.etProfileEmail).setText(mEmail)
        mRootView!!.findViewById<EditText>(R.id.etProfileFirstname).setText(mFirstname)
        mRootView!!.findViewById<EditText>(R.id.etProfileLastname).setText(mLastname)
        // The raw stored birthday is shown here, and the normalised value overwrites it a few
        // steps below.
        mRootView!!.findViewById<EditText>(R.id.etProfileDOB).setText(mDob)
        mRootView!!.findViewById<EditText>(R.id.etProfileMobile).setText(mMobile)
        mRootView!!.findViewById<EditText>(R.id.etProfileCustomerId).setText(mCustomerId)
        mRootView!!.findViewById<EditText>(R.id.etProfileCitizenId).setText(mCitizenId)

        mRootView!!.findViewById<EditText>(R.id.etProfileEmail).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_email)
        mRootView!!.findViewById<EditText>(R.id.etProfileFirstname).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_firstname)
        mRootView!!.findViewById<EditText>(R.id.etProfileLastname).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_lastname)
        mRootView!!.findViewById<EditText>(R.id.etProfileDOB).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_birthday)
        mRootView!!.findViewById<EditText>(R.id.etProfileCitizenId).hint = mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_citizenid)

        // Focus starts on the email field.
        mRootView!!.findViewById<EditText>(R.id.etProfileEmail).requestFocus()
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etProfileEmail))
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etProfileFirstname))
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etProfileLastname))
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etProfileDOB))
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etProfileMobile))

        // A stored birthday of "null" is shown as an empty field
        if (mDob!!.isNotEmpty()) {
            if (mDob.equals("null", ignoreCase = true)) {
                mDob = ""
            }
        } else {
            mDob = ""
        }

        // Set again so that a stored "null" birthday, now replaced by an empty string, does not
        // stay in the field.
        mRootView!!.findViewById<EditText>(R.id.etProfileDOB).setText(mDob)

        // The birthday is only picked from a date dialog, never typed
        val newCalendar = Calendar.getInstance()
        // With InputType.TYPE_NULL no soft keyboard opens, so the focus listener below is the only
        // way to set a date.
        mRootView!!.findViewById<EditText>(R.id.etProfileDOB).setInputType(InputType.TYPE_NULL)
        // A dialog is created and shown only when the field gains focus.
        mRootView!!.findViewById<EditText>(R.id.etProfileDOB).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                // Losing focus does nothing, and only gaining it opens a dialog.
                if (!hasFocus) return
                // The dialog opens at the date captured in newCalendar when the view was built,
                // which is that day's date and not the stored birthday.
                val fromDatePickerDialog = DatePickerDialog(requireActivity(), R.style.datepicker, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        // monthOfYear is zero-based, so index 2 is written as 3, and days and
                        // months are not zero-padded, so a picked day 5 in month index 2 of year Y
                        // reads 5/3/Y.
                        mRootView!!.findViewById<EditText>(R.id.etProfileDOB).setText(
                            "" + dayOfMonth.toString() + "/" + (monthOfYear + 1) + "/" + year.toString()
                        )

                        // The picked date is kept in mDob only. Preferences are updated with the
                        // server's birthdate after a successful save.
                        mDob = mRootView!!.findViewById<EditText>(R.id.etProfileDOB).text.toString()
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH))

                fromDatePickerDialog.show()
            }
        }

        mRootView!!.findViewById<TextView>(R.id.tvConfirm).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)
        // On confirm every field is read again, so later typing and a picked date both override
        // the values loaded from preferences.
        mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // trim with it <= ' ' strips leading and trailing spaces and control characters,
                // meaning any char with code 32 or below.
                mEmail = mRootView!!.findViewById<EditText>(R.id.etProfileEmail).text.toString().trim { it <= ' ' }
                mFirstname = mRootView!!.findViewById<EditText>(R.id.etProfileFirstname).text.toString().trim { it <= ' ' }
                mLastname = mRootView!!.findViewById<EditText>(R.id.etProfileLastname).text.toString().trim { it <= ' ' }
                mMobile = mRootView!!.findViewById<EditText>(R.id.etProfileMobile).text.toString().trim { it <= ' ' }
                mCustomerId = mRootView!!.findViewById<EditText>(R.id.etProfileCustomerId).text.toString().trim { it <= ' ' }
                mCitizenId = mRootView!!.findViewById<EditText>(R.id.etProfileCitizenId).text.toString().trim { it <= ' ' }
                mDob = mRootView!!.findViewById<EditText>(R.id.etProfileDOB).text.toString().trim { it <= ' ' }

                mUtils.printLog(fragmentName, "mEmail", mEmail!!)
                mUtils.printLog(fragmentName, "mFirstname", mFirstname!!)
                mUtils.printLog(fragmentName, "mLastname", mLastname!!)

                // A save goes ahead when at least one of email, first name or last name is
                // non-empty. An empty email with first name "A" is still sent, and the alert
                // appears only when all three are blank.
                if (mEmail!!.isNotEmpty() || mFirstname!!.isNotEmpty() || mLastname!!.isNotEmpty()) {
                    updateData2Server()

                } else {
                    callAlertDismiss(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_data))
                }
            }
        })
    }

    /**
     * Sends the fields as they stood after the last confirm. A success reply goes to
     * responseUpdateData, and a Volley error shows the generic error message in a dismiss-style
     * alert.
     */
    private fun updateData2Server() {
        apiController.editProfile(
            mFirstname!!,
            mLastname!!,
            mEmail!!,
            mMobile!!,
            mCitizenId,
            mDob!!,
            object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {
                    mUtils.printLog(fragmentName, "response", response.toString())
                    responseUpdateData(response)
                }

                override fun onResponseError(volleyError: VolleyError) {
                    mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                    callAlertDismiss(mUtils.errorMessage())
                }
            })
    }

    private fun responseUpdateData(response: JSONObject) {
        // The header and body objects are looked up under keys passed through mUtils.keyLowerCase,
        // while the name fields below use their ApiKey values as they stand.
        val objHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))

        // Preferences are only rewritten when the header reports success. Otherwise the stored
        // profile is left as it was.
        if (mUtils.isResponseSuccess(objHeader)) {
            // The whole response body is stored as its JSON text, in addition to the separate
            // fields written below.
            preferences.customerLoginData = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)).toString()

            val objBody = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
            preferences.customerId = objBody.optString(mUtils.keyLowerCase(mApiKey.keyid))
            preferences.customerRefId = objBody.optString(mUtils.keyLowerCase(mApiKey.refid))
            preferences.customerRefCode = objBody.optString(mUtils.keyLowerCase(mApiKey.refcode))

            // optString returns an empty string for a missing key, so names "A" and "B" give "A
            // B", and if both are missing the stored full name is a single space.
            val fullnameTH = objBody.optString(mApiKey.firstName) + " " + objBody.optString(mApiKey.lastName)
            preferences.customerFullname = fullnameTH
            preferences.customerFirstname = objBody.optString(mApiKey.firstName)
            val fullnameEN = objBody.optString(mApiKey.firstnameEN) + " " + objBody.optString(mApiKey.lastnameEN)
            preferences.customerFullnameEN = fullnameEN
            preferences.customerFirstnameEN = objBody.optString(mApiKey.firstnameEN)
            preferences.customerLastnameEN = objBody.optString(mApiKey.lastnameEN)
            preferences.customerLastname = objBody.optString(mApiKey.lastName)
            preferences.customerEmail = objBody.optString(mUtils.keyLowerCase(mApiKey.email))
            // The birthday stored here is the server's value, which the form shows the next time
            // it is built.
            preferences.customerBirthday = objBody.optString(mUtils.keyLowerCase(mApiKey.birthdate))
            preferences.customerGender = objBody.optString(mUtils.keyLowerCase(mApiKey.gender))
            preferences.customerMobile = objBody.optString(mUtils.keyLowerCase(mApiKey.mobile))

            mUtils.printLog(fragmentName, "======================================================", "")
            mUtils.printLog(fragmentName, "customerLoginData", preferences.customerLoginData!!)
            mUtils.printLog(fragmentName, "preferences.customerId", preferences.customerId!!)
            mUtils.printLog(fragmentName, "preferences.customerRefId", preferences.customerRefId!!)

            mUtils.printLog(fragmentName, "preferences.customerFullname", preferences.customerFullname!!)
            mUtils.printLog(fragmentName, "preferences.customerFirstname", preferences.customerFirstname!!)
            mUtils.printLog(fragmentName, "preferences.customerLastname", preferences.customerLastname!!)

            mUtils.printLog(fragmentName, "preferences.customerFullnameEN", preferences.customerFullnameEN!!)
            mUtils.printLog(fragmentName, "preferences.customerFirstnameEN", preferences.customerFirstnameEN!!)
            mUtils.printLog(fragmentName, "preferences.customerLastnameEN", preferences.customerLastnameEN!!)
            mUtils.printLog(fragmentName, "preferences.customerEmail", preferences.customerEmail!!)
            mUtils.printLog(fragmentName, "preferences.customerBirthday", preferences.customerBirthday!!)
            mUtils.printLog(fragmentName, "preferences.customerGender", preferences.customerGender!!)
            mUtils.printLog(fragmentName, "preferences.customerMobile", preferences.customerMobile!!)
            mUtils.printLog(fragmentName, "======================================================", "")

            // Shows the one-button dialog, whose OK reaches oneBtnOkClick and leaves the screen.
            callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.setting_alert_succresssave))
        } else {
            // A failure header leaves preferences unchanged and keeps the user on the form.
            callAlertDismiss(mUtils.getTextCurrentLanguage(mLanguageKey.setting_alert_failsave))
        }
    }

    /**
     * Despite its parameter name, this helper shows only the success message, through
     * OneButtonDialogFragment.
     */
    private fun callAlertDialog(errorMessage: String) {
        val oneBtnDialog = OneButtonDialogFragment.Builder()
            .setAlertMessage(errorMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        // The dialog gets this fragment as its target, with request code 1, as the receiver of its
        // OnInputSelected callback.
        oneBtnDialog.setTargetFragment(this@EditProfileFragment, 1)

        // fragmentManager is null when the fragment is not attached, and then the dialog is
        // silently not shown, for example when a reply arrives after the user has left.
        val ft = fragmentManager ?: return
        oneBtnDialog.show(ft, fragmentName)
    }

    /**
     * OK on the dismiss-style alert runs no code here, so the user stays on the form to correct
     * the input or retry.
     */
    override fun dismissDialogBtnOkClick() {
    }

    /**
     * Used for the empty-form alert, network errors and failed saves, and each is shown with the
     * localized OK button text.
     */
    private fun callAlertDismiss(errorMessage: String) {
        val showAlertDismisDialogFragment = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(errorMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        showAlertDismisDialogFragment.setTargetFragment(this@EditProfileFragment, 1)

        // As with the success dialog, nothing is shown when the fragment is no longer attached.
        val ft = fragmentManager ?: return
        showAlertDismisDialogFragment.show(ft, fragmentName)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {}
}
