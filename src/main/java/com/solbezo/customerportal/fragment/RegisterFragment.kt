/*
 * Runs a registration form: the fragment inflates six text fields, sets their typeface and
 * localized hints, and checks the input in a fixed order when the register layout is tapped. Input
 * that passes is sent through apiController.register. On success the returned customer fields are
 * copied into preferences, login is set true, and a success dialog opens VerifyActivity.
 * Validation failures, server rejections and network errors each show a one-button dialog. The
 * swipe-refresh spinner is used as a busy indicator: it is switched on when the tap starts and
 * switched off on every branch that follows.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import com.solbezo.customerportal.activity.VerifyActivity
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.LoginSuccessDialogFragment
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import org.json.JSONObject

/**
 * Implements both dialog callback interfaces so that the dialogs built below can target this
 * fragment through setTargetFragment.
 */
class RegisterFragment : Fragment() , OneButtonDialogFragment.OnInputSelected, LoginSuccessDialogFragment.OnInputSelected {
    /**
     * Set in init() from the Contextor singleton, not from the host activity; initInstances and
     * loginSuccessBtnOkClick dereference it with !!, so onCreate must have run first.
     */
    private var mContext: Context? = null
    /**
     * Assigned in initInstances; every listener below looks its views up again through this
     * reference with !!.
     */
    var mRootView: View? = null
    /**
     * Serves both as the log tag and as the tag under which dialogs are shown.
     */
    val fragmentName = RegisterFragment::class.java.name
    var mUtils = Utils()
    var mLanguageKey = LanguageKey()
    var mApiKey : ApiKey = ApiKey()
    private val mApplicationKey: ApplicationKey =  ApplicationKey()

    companion object {
        // Attaches an empty Bundle; the fragment never reads any arguments from it.
        fun newInstance(): RegisterFragment {
            val fragment =
                RegisterFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Callback from the success dialog's button: starts VerifyActivity and finishes the host
     * activity, so Back does not return to the registration form.
     */
    override fun loginSuccessBtnOkClick() {
        startActivity(Intent(mContext!!, VerifyActivity::class.java))
        requireActivity().finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // init runs before restore, so mContext is already set when any restore logic runs.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            // onRestoreInstanceState is empty, so nothing typed before a recreation is restored by
            // this fragment.
            onRestoreInstanceState(savedInstanceState)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        var rootView = inflater.inflate(R.layout.fragment_register, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView

    }

    /**
     * The bundle parameter is unused; only the context is set here.
     */
    private fun init(savedInstanceState: Bundle?) {
        // Init Fragment level's variable(s) here
        mContext = Contextor.getInstance().context
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        mUtils.setColorSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh))
        // getDrawable can return null, so the Glide setup below only runs when the logo resource
        // resolves.
        var drawable = ContextCompat.getDrawable(mContext!!, R.drawable.logo)
        if (drawable != null) {
            mUtils.glideSetupView(drawable, mRootView!!.findViewById(R.id.ivLoginLogo))
        }
        // The logo view is hidden whatever the load above did.
        mRootView!!.findViewById<ImageView>(R.id.ivLoginLogo).visibility = View.GONE
        mRootView!!.findViewById<EditText>(R.id.etRegisterEmail).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etRegisterPassword).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etRegisterRePassword).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etRegisterFirstname).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etRegisterLastname).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etRegisterMobile).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etRegisterEmail).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_email)
        mRootView!!.findViewById<EditText>(R.id.etRegisterPassword).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_password)
        mRootView!!.findViewById<EditText>(R.id.etRegisterRePassword).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_repassword)
        mRootView!!.findViewById<EditText>(R.id.etRegisterFirstname).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_firstname)
        mRootView!!.findViewById<EditText>(R.id.etRegisterLastname).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_lastname)
        mRootView!!.findViewById<EditText>(R.id.etRegisterMobile).hint = mUtils.getTextCurrentLanguage(mLanguageKey.register_input_mobile)
        mRootView!!.findViewById<TextView>(R.id.tvRegister).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_register)


        // Focus starts on the email field, which is the first field the validation checks.
        mRootView!!.findViewById<EditText>(R.id.etRegisterEmail).requestFocus()
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etRegisterEmail))
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etRegisterPassword))
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etRegisterRePassword))
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etRegisterFirstname))
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etRegisterLastname))
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etRegisterMobile))

        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        // Pulling to refresh only switches the spinner off again; no data is reloaded.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
            }
        })


        // Validation order: all six fields empty gives the generic data alert; otherwise a missing
        // or invalid email gives the email alert; otherwise the checks run for password, retyped
        // password, first name, last name, mobile, then password length, and only the first
        // failing check is reported. Example: a valid email, password and retype "abc", both names
        // filled and a valid mobile pass every check until the length test, where 3 < 4 gives the
        // password alert.
        mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutRegister).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), true)
                val password = mRootView!!.findViewById<EditText>(R.id.etRegisterPassword).text.toString()
                val rePassword = mRootView!!.findViewById<EditText>(R.id.etRegisterRePassword).text.toString()
                val email = mRootView!!.findViewById<EditText>(R.id.etRegisterEmail).text.toString()
                val firstname = mRootView!!.findViewById<EditText>(R.id.etRegisterFirstname).text.toString()
                val lastname = mRootView!!.findViewById<EditText>(R.id.etRegisterLastname).text.toString()
                val mobile = mRootView!!.findViewById<EditText>(R.id.etRegisterMobile).text.toString()

                // This branch only applies when every field is empty; if any field is filled but
                // the email is blank, control falls to the email alert at the end.
                if(email.isEmpty() && password.isEmpty() && rePassword.isEmpty()
                    && firstname.isEmpty() && lastname.isEmpty() && mobile.isEmpty()){
                    mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                    callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_data))
                }else if(email.isNotEmpty() && mUtils.isValidEmail(email.trim())){
                    if(password.trim().isEmpty()){
                        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                        callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_password))
                    }else if(!password.trim().equals(rePassword.trim(), false)){
                        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                        callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_password))
                        mRootView!!.findViewById<EditText>(R.id.etRegisterRePassword).setText("")
                        mRootView!!.findViewById<EditText>(R.id.etRegisterRePassword).requestFocus()
                    }else if(firstname.trim().isEmpty()){
                        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                        callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_firstname))
                    }else if(lastname.trim().isEmpty()) {
                        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                        callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_lastname))
                    }else if(!mUtils.isVerifyPhoneNumber(mobile.trim())) {
                        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                        callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_mobile))
                    }else if(password.length < 4) {
                        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                        callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_password))
                    }else{
                        mUtils.printLog(fragmentName,"call register api", "")
                        // The credentials are written to preferences before the request is sent,
                        // so they remain stored even if registration fails.
                        preferences.loginUser = email.trim()
                        preferences.loginPass = password.trim()
                        var firstnameTH : String = ""
                        var lastnameTH : String = ""
                        var firstnameEN : String = ""
                        var lastnameEN : String = ""
                        // The typed names fill only the Thai or only the English pair, depending
                        // on the current language, and the other pair is sent as empty strings.
                        // The check is case-sensitive against "th", and the !! throws if no
                        // language is stored.
                        if(preferences.currentLanguage!!.equals("th")){
                            firstnameTH = firstname.trim()
                            lastnameTH = lastname.trim()
                        }else{
                            firstnameEN = firstname.trim()
                            lastnameEN = lastname.trim()
                        }


                        apiController.register(email.trim(), password.trim(), firstnameTH, lastnameTH, firstnameEN, lastnameEN, mobile.trim(), "", "", object : VolleyResponseCallback{

                            override fun onResponseSuccess(response: JSONObject) {

                                mUtils.printLog(fragmentName, "response", response.toString())
                                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                                // Success is judged from the header object alone; the body is read
                                // only after isResponseSuccess accepts it.
                                val resObjHeader = response.optJSONObject(mApiKey.keyheader)
                                if(mUtils.isResponseSuccess(resObjHeader)){
                                    //success
                                    val resultPerform = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                                    preferences.customerLoginData = resultPerform!!.toString()
                                    preferences.customerId = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.keyid))
                                    preferences.customerRefId = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.refid))
                                    // optString returns "" for a missing key, so with neither name
                                    // present the full name becomes a single space.
                                    preferences.customerFullname = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.firstname)) +" "+ resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.lastname))
                                    preferences.customerFirstname = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.firstname))
                                    preferences.customerLastname = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.lastname))
                                    preferences.customerFullnameEN = resultPerform!!.optString(mApiKey.firstnameEN) +" "+ resultPerform!!.optString(mApiKey.lastnameEN)
                                    preferences.customerFirstnameEN =  resultPerform!!.optString(mApiKey.firstnameEN)
                                    preferences.customerLastnameEN = resultPerform!!.optString(mApiKey.lastnameEN)
                                    val fullname = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.firstname)) +" "+ resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.lastname))
                                    val fullnameEN = resultPerform!!.optString(mApiKey.firstnameEN) +" "+ resultPerform!!.optString(mApiKey.lastnameEN)
                                    mUtils.printLog(fragmentName, "fullname", fullname)
                                    mUtils.printLog(fragmentName, "fullnameEN", fullnameEN)
                                    preferences.customerEmail = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.email))
                                    preferences.customerGender = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.gender))
                                    preferences.customerMobile = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.mobile))
                                    preferences.customerBirthday = resultPerform!!.optString(mUtils.keyLowerCase(mApiKey.birthdate))
                                    // Login is flagged only after all customer fields have been
                                    // saved.
                                    preferences.login = true
                                    mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)

                                    // The OK button of this dialog leads to
                                    // loginSuccessBtnOkClick.
                                    registerSuccessDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_complete))


                                }else{
                                    //fail
                                    preferences.login = false
                                    // The header message is read here with the key as given and
                                    // again at 218 with the key lowercased; an empty message falls
                                    // back to the generic error text.
                                    val message = response.optJSONObject(mApiKey.keyheader).optString(mApiKey.keymessage)
                                    var validMessage : String
                                    if(message.length > 0){
                                        val messageResponse = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)).optString(mUtils.keyLowerCase(mApiKey.keymessage))
                                        // Dots and spaces are stripped before comparing, so "Owner
                                        // not found." becomes "Ownernotfound" and matches
                                        // "ownernotfound" ignoring case, which selects the
                                        // resident-failure text.
                                        var messageTransform = messageResponse.replace(".","").replace(" ","")
                                        if(messageTransform.equals("ownernotfound", true)){
                                            validMessage = mUtils.getTextCurrentLanguage(mLanguageKey.setting_alert_residentfail)
                                        }else{
                                            // Any other server message is passed to
                                            // getTextCurrentLanguage as a lookup key.
                                            validMessage =  mUtils.getTextCurrentLanguage(message)
                                        }

                                    }else{
                                        validMessage = mUtils.errorMessage()
                                    }
                                    callDialogFragment(validMessage)

                                }
                            }

                            // Transport-level failures never reach the header check; login is
                            // cleared and a two-line message is shown, the API-load error above
                            // the registration-failure text.
                            override fun onResponseError(volleyError: VolleyError) {
                                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                                preferences.login = false

                                val message = mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_notloadapi) + "\n" + mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_faile)

                                callDialogFragment(message)
                            }

                        })


                    }
                }else{
                    mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                    callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_email))
                }

            }

        })
    }

    /**
     * Request code 1 lets the dialog report back to this fragment. If the fragment has no fragment
     * manager (for example after detaching), the method returns without showing anything.
     */
    fun callDialogFragment(validMessage: String){
        val dialogFragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialogFragment.setTargetFragment(this@RegisterFragment, 1)
        val fm = fragmentManager ?: return
        dialogFragment!!.show(fm, fragmentName)
    }

    /**
     * Works the same way as callDialogFragment, but uses LoginSuccessDialogFragment, whose button
     * triggers navigation to VerifyActivity.
     */
    fun registerSuccessDialogFragment(validMessage: String){
        val dialogFragment = LoginSuccessDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialogFragment.setTargetFragment(this@RegisterFragment, 1)
        val fm = fragmentManager ?: return
        dialogFragment!!.show(fm, fragmentName)
    }

    /**
     * Closing an error dialog does nothing else; the user stays on the form with their input
     * intact, apart from the retype field cleared on a mismatch.
     */
    override fun oneBtnOkClick() {

    }
}
