/*
 * Runs a login screen. onCreate reads a flag from the fragment arguments, and onCreateView fills
 * and localizes the email and password fields. The login button checks the inputs and then calls
 * apiController.login. When the response header passes mUtils.isResponseSuccess, the customer
 * profile from the response body is written into preferences, insertDevice is called and a
 * LoginSuccessDialogFragment is shown. A failed check, a failed header or a Volley error shows a
 * OneButtonDialogFragment instead. The swipe-refresh layout serves as the loading indicator and is
 * turned off on each of these outcomes.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.ForgotPasswordActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.RegisterActivity
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.LoginSuccessDialogFragment
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment

import org.json.JSONObject

/**
 * The fragment implements the listener interfaces of both dialogs it shows, and passes itself to
 * each dialog as the target fragment.
 */
class LoginFragment : Fragment(), OneButtonDialogFragment.OnInputSelected,
    LoginSuccessDialogFragment.OnInputSelected {

    companion object {
        private val mApplicationKey = ApplicationKey()
        /**
         * Stores fromSettingMenu in the arguments bundle under mApplicationKey.fromSettingMenu.
         * init reads it back with the same key, so the two must match. Because the value sits in
         * the arguments, it is still there when Android re-creates the fragment.
         */
        fun newInstance(fromSettingMenu: Boolean): LoginFragment {
            val loginFragment = LoginFragment()
            val args = Bundle()
            args.putBoolean(mApplicationKey.fromSettingMenu, fromSettingMenu)
            loginFragment.arguments = args
            return loginFragment
        }
    }

    internal val fragmentName = LoginFragment::class.java.name
    /**
     * Taken from Contextor rather than from the host activity. It is set in init during onCreate,
     * before initInstances and the click handlers use it with !!.
     */
    private var mContext: Context? = null
    internal var mRootView: View? = null
    internal var mUtils = Utils()
    internal var mApiKey = ApiKey()
    internal var mLanguageKey = LanguageKey()
    private val analyticKey = AnalyticKey()
    /**
     * Stays false unless the arguments say otherwise. It decides what loginSuccessBtnOkClick does
     * after a successful login.
     */
    private var mFromSettingMenu: Boolean = false

    /**
     * When opened from the settings menu, the screen goes back to where it came from. Otherwise
     * MainActivity is started and the host activity is finished, so pressing back does not return
     * to the login screen.
     */
    override fun loginSuccessBtnOkClick() {
        mUtils.printLog(fragmentName,"mFromSettingMenu",mFromSettingMenu.toString())
        if (mFromSettingMenu){
            requireActivity().onBackPressed()
        }else{
            startActivity(Intent(mContext!!, MainActivity::class.java))
            requireActivity().finish()
        }
    }

    /**
     * init must run here, before onCreateView, because initInstances dereferences mContext.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    /**
     * Analytics are sent on every onCreate, including when the fragment is re-created.
     */
    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context

        // If the fragment was built without newInstance and has no arguments, mFromSettingMenu
        // keeps its default of false.
        if (arguments != null) {
            mFromSettingMenu = arguments!!.getBoolean(mApplicationKey.fromSettingMenu)
        }

        mUtils.sendAnalytics(requireActivity(),analyticKey.keyLogin,analyticKey.keyLogin,analyticKey.propLogin)
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        mUtils.setColorSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh))

        val drawableLogo = ContextCompat.getDrawable(mContext!!,R.drawable.logo)
        if (drawableLogo != null) mUtils.glideSetupView(drawableLogo,mRootView!!.findViewById(R.id.ivLoginLogo))

        mRootView!!.findViewById<ImageView>(R.id.ivLoginLogo).visibility = View.GONE

        mRootView!!.findViewById<EditText>(R.id.etLoginEmail).typeface = mUtils.getTypeFace()
        mRootView!!.findViewById<EditText>(R.id.etLoginPassword).typeface = mUtils.getTypeFace()

        // preferences.customerEmail must not be null, or the !! throws. An email saved by an
        // earlier successful login pre-fills the field.
        if (preferences.customerEmail!!.isNotEmpty()){
            mRootView!!.findViewById<EditText>(R.id.etLoginEmail).setText(preferences.customerEmail)
        }

        mRootView!!.findViewById<EditText>(R.id.etLoginEmail).hint = mUtils.getTextCurrentLanguage(mLanguageKey.login_input_email)
        mRootView!!.findViewById<EditText>(R.id.etLoginPassword).hint = mUtils.getTextCurrentLanguage(mLanguageKey.login_input_password)
        // This assignment replaces every paint flag with the underline flag alone; it does not add
        // to the existing flags.
        mRootView!!.findViewById<TextView>(R.id.tvForgotPassword).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        mRootView!!.findViewById<TextView>(R.id.tvForgotPassword).text = mUtils.getTextCurrentLanguage(mLanguageKey.forgot_title)
        mRootView!!.findViewById<TextView>(R.id.tvSendPassword).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_login)
        mRootView!!.findViewById<TextView>(R.id.tvRegister).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_register)

        mRootView!!.findViewById<EditText>(R.id.etLoginEmail).requestFocus()

        mUtils.setEditTextSelection(mRootView!!.findViewById(R.id.etLoginEmail))
        mUtils.setEditTextSelection(mRootView!!.findViewById(R.id.etLoginPassword))

        mRootView!!.findViewById<TextView>(R.id.tvForgotPassword).setOnClickListener {
            startActivity(Intent(mContext!!, ForgotPasswordActivity::class.java))
        }

        // Login button: validate the inputs, then call the login API
        mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutLogin).setOnClickListener {
            // The loading indicator is shown first. Each validation branch and each API callback
            // below turns it off again.
            mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),true)

            // The trimmed inputs are written to preferences before validation, so they are
            // overwritten even when a check below fails.
            preferences.loginUser = mRootView!!.findViewById<EditText>(R.id.etLoginEmail).text.toString().trim()
            preferences.loginPass = mRootView!!.findViewById<EditText>(R.id.etLoginPassword).text.toString().trim()

            // The email format is checked before the password, and only the first failure is
            // reported. For example, an invalid email with an empty password shows only the email
            // alert.
            if (!mUtils.isValidEmail(mRootView!!.findViewById<EditText>(R.id.etLoginEmail).text.toString().trim())){
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
                callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_email))
            }else if (mRootView!!.findViewById<EditText>(R.id.etLoginPassword).text.toString().trim().isEmpty()){
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
                callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_password))
            }else{

                // The fields are read and trimmed again here, in the same way as the copies stored
                // above.
                apiController.login(mRootView!!.findViewById<EditText>(R.id.etLoginEmail).text.toString().trim(),
                    mRootView!!.findViewById<EditText>(R.id.etLoginPassword).text.toString().trim(), object :

                        VolleyResponseCallback{
                        override fun onResponseSuccess(mResponse: JSONObject) {
                            mUtils.printLog(fragmentName,"response",mResponse.toString())
                            // Success depends only on the header object. If the header is absent,
                            // optJSONObject returns null and that null is what isResponseSuccess
                            // receives.
                            if (mUtils.isResponseSuccess(mResponse.optJSONObject(mApiKey.keyheader))){
                                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
                                preferences.login = true

                                // Most keys go through mUtils.keyLowerCase, but refid, refcode and
                                // the EN name keys are used exactly as given. The body object must
                                // be present, because the optString calls below are made on it
                                // directly.
                                val mJsonBody = mResponse.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                                preferences.customerLoginData = mJsonBody.toString()
                                preferences.customerId = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.keyid))
                                preferences.customerRefId = mJsonBody.optString(mApiKey.refid)
                                preferences.customerRefCode = mJsonBody.optString(mApiKey.refcode)
                                // The full name joins first name and last name with one space.
                                // optString returns an empty string for a missing key, so a first
                                // name "Ana" with no last name gives "Ana ".
                                val fullname = "${mJsonBody.optString(mUtils.keyLowerCase(mApiKey.firstname))} ${mJsonBody.optString(mUtils.keyLowerCase(mApiKey.lastname))}"
                                preferences.customerFullname = fullname
                                preferences.customerFirstname = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.firstname))
                                preferences.customerLastname = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.lastname))

                                // Built the same way from the EN keys, which are not lowercased.
                                val fullnameEN = "${mJsonBody.optString(mApiKey.firstnameEN)} ${mJsonBody.optString(mApiKey.lastnameEN)}"
                                preferences.customerFullnameEN = fullnameEN
                                preferences.customerFirstnameEN = mJsonBody.optString(mApiKey.firstnameEN)
                                preferences.customerLastnameEN = mJsonBody.optString(mApiKey.lastnameEN)

                                mUtils.printLog(fragmentName,"fullname",fullname)
                                mUtils.printLog(fragmentName,"fullnameEN",fullnameEN)


                                // The email returned by the server replaces the stored one, and
                                // initInstances pre-fills the field with it next time.
                                preferences.customerEmail = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.email))
                                preferences.customerGender = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.gender))
                                preferences.customerMobile = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.mobile))
                                preferences.customerBirthday = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.birthdate))

                                preferences.residentOwnerCustomerId = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.ownercode))
                                preferences.residentOwnerUnitNumber = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.unitnumber))
                                preferences.residentOwnerId = mJsonBody.optString(mUtils.keyLowerCase(mApiKey.ownerid))

                                // The device registration is started without waiting for its
                                // result, so the success dialog appears at once.
                                insertDevice()
                                loginSuccessDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.login_alert_complate))
                            }else{
                                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
                                callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.login_alert_faile))
                            }
                        }

                        // Network and server errors show the same message as a failed header, so
                        // the user cannot tell the two cases apart.
                        override fun onResponseError(mMessageError: VolleyError) {
                            mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
                            mUtils.printLog(fragmentName,"response error",mMessageError.toString())
                            callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.login_alert_faile))
                        }
                    })
            }
        }

        mRootView!!.findViewById<TextView>(R.id.tvRegister).setOnClickListener {
            startActivity(Intent(mContext!!, RegisterActivity::class.java))
        }

        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        // Pulling to refresh only hides the indicator again. The layout is used as a spinner, not
        // to reload anything.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)

        }
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    override fun oneBtnOkClick() {

    }

    /**
     * Both outcomes are only logged. A failure here does not change the login state that was
     * already saved.
     */
    internal fun insertDevice() {
        apiController.insertDeviceUser(object : VolleyResponseCallback {
            override fun onResponseSuccess(mResponse: JSONObject) {
                mUtils.printLog(fragmentName, "insert device", mResponse.toString())
            }

            override fun onResponseError(mMessageError: VolleyError) {
                mUtils.printLog(fragmentName, "insert device", mMessageError.toString())
            }
        })
    }

    internal fun callDialogFragment(validMessage: String) {
        // fragmentManager is null when the fragment is not attached, for example when a response
        // arrives after the user has left. In that case no dialog is shown.
        val manager = fragmentManager ?: return
        val dialog = OneButtonDialogFragment.Builder().setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        // Both dialogs use request code 1 and the tag fragmentName, so they are told apart only by
        // which listener interface they call.
        dialog.setTargetFragment(this@LoginFragment,1)
        dialog.show(manager, fragmentName)
    }

    /**
     * Follows the same steps as callDialogFragment, but builds a LoginSuccessDialogFragment, whose
     * OK button leads to loginSuccessBtnOkClick.
     */
    internal fun loginSuccessDialogFragment(validMessage: String) {
        val manager = fragmentManager ?: return
        val dialog = LoginSuccessDialogFragment.Builder().setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialog.setTargetFragment(this@LoginFragment,1)
        dialog.show(manager, fragmentName)
    }

}
