/*
 * Shows a password-reset screen where the user types an email and taps send or resend. Both
 * buttons start the swipe-refresh spinner and call sendEmailProcess. That method checks the
 * trimmed address, posts it through the API controller, and in each outcome stops the spinner and
 * opens a one-button dialog with a localized message. mRootView, set in initInstances, is the
 * shared state that every listener and callback reads back with !!. oneBtnOkClick, from the
 * dialog's OnInputSelected interface, then leaves the screen.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.getApiController
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment

import org.json.JSONObject

class ForgotPasswordFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

    private var mContext: Context? = null
    var mRootView: View? = null
    private val fragmentName = this.javaClass.name
    var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApiKey = ApiKey()
    private var analyticKey = AnalyticKey()


    /**
     * Every dialog from callDialogFragment targets this fragment, so this handler follows the
     * success, not-found, error and invalid-email messages alike, and each ends by backing out
     * through the activity.
     */
    override fun oneBtnOkClick() {
        requireActivity().onBackPressed()
    }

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
    ): View {
        val view = inflater.inflate(R.layout.fragment_forgotpassword, container, false)
        initInstances(view, savedInstanceState)
        return view

    }

    /**
     * Called from onCreate, after attach, so requireActivity() has a host here. It replaces the
     * field-initialized mUtils and mLanguageKey with new instances, and it takes mContext from the
     * Contextor singleton rather than from the host.
     */
    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
        mUtils = Utils()
        mLanguageKey = LanguageKey()
        mUtils.sendAnalytics(
            requireActivity(),
            analyticKey.keyForgotPassword,
            analyticKey.keyForgotPassword,
            analyticKey.propForgotPassword
        )
    }


    /**
     * mRootView is stored first because the refresh listener, both button listeners and the
     * network callbacks all read it later with !!, after onCreateView has returned.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        // Init 'View' instance(s) with rootView.findViewById here
        //set refresh
        mRootView = rootView
        val swipe: SwipeRefreshLayout = mRootView!!.findViewById(R.id.swipeRefresh)
        mUtils.setColorSwipRefresh(swipe)

        mRootView!!.findViewById<TextView>(R.id.tvForgotPasswordNote).text = mUtils.getTextCurrentLanguage(mLanguageKey.forgot_note_password)
        mRootView!!.findViewById<EditText>(R.id.etLoginEmail).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etLoginEmail).hint = mUtils.getTextCurrentLanguage(mLanguageKey.login_input_email)
        mRootView!!.findViewById<TextView>(R.id.tvSendPassword).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_send)
        mRootView!!.findViewById<TextView>(R.id.tvReSendPassword).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_resendemail)

        //Auto focus and select value
        mRootView!!.findViewById<EditText>(R.id.etLoginEmail).requestFocus()
        mUtils.setEditTextSelection(mRootView!!.findViewById<EditText>(R.id.etLoginEmail))
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setColorSchemeColors(Color.BLACK)
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
                // A manual pull only hides the spinner again, so swiping never starts a request;
                // the spinner is shown only by the two buttons.
                override fun onRefresh() {
                    val swRefresh = mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                    mUtils.showLoadingSwipRefresh(swRefresh, false)
                }
            })


        // Send and resend share one path: show the spinner, then send. Whichever branch of
        // sendEmailProcess finishes is responsible for hiding the spinner again.
        mRootView!!.findViewById<TextView>(R.id.tvSendPassword).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {

                val swRefresh = mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                mUtils.showLoadingSwipRefresh(swRefresh, true)
                sendEmailProcess()

            }

        })

        mRootView!!.findViewById<TextView>(R.id.tvReSendPassword).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val swRefresh = mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                mUtils.showLoadingSwipRefresh(swRefresh, true)
                sendEmailProcess()
            }

        })






    }

    /**
     * The raw text is trimmed before both the check and the request, so an entry with surrounding
     * spaces is validated and sent without them.
     */
    private fun sendEmailProcess() {
       var strEmail = mRootView!!.findViewById<EditText>(R.id.etLoginEmail).text.toString()
        if(mUtils.isValidEmail(strEmail.trim())){

            // view!! is the root returned by onCreateView, the same view as mRootView while it
            // exists.
            getApiController().forgotPassword(view!!.findViewById<EditText>(R.id.etLoginEmail).text.toString().trim(), object :VolleyResponseCallback{
                override fun onResponseSuccess(response: JSONObject) {
                    val swRefresh = mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                    mUtils.showLoadingSwipRefresh(swRefresh, false)
                    mUtils.printLog(fragmentName, "response", response.toString())
                    // The header object is read under the lowercased header key; if it is absent,
                    // optJSONObject gives null to isResponseSuccess.
                    var mdata = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                    // Any header that is not a success is reported as email-not-found, with no
                    // separate message for other server-side failures.
                    if (mUtils.isResponseSuccess(mdata)) {
                        callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.forgot_note_complete))
                    } else {
                        callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.email_not_found))
                    }
                }

                // Covers failures reported by Volley, such as network or HTTP errors, and shows
                // the generic error text from Utils.
                override fun onResponseError(volleyError: VolleyError) {
                    val swRefresh = mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                    mUtils.showLoadingSwipRefresh(swRefresh, false)
                    callDialogFragment(mUtils.errorMessage())
                }

            })

        }else{
            // An invalid address sends no request; the spinner started by the button is stopped
            // and the email alert is shown instead.
            val swRefresh = mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            mUtils.showLoadingSwipRefresh(swRefresh, false)
            callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_email))
        }
    }



    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

    private fun callDialogFragment(validMessage: String) {
        val dialogFrag = OneButtonDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        // Request code 1 links the dialog to this fragment, which implements the OK callback.
        dialogFrag.setTargetFragment(this, 1)
        // Skipped when the response arrives after this fragment has been detached.
        this@ForgotPasswordFragment.fragmentManager?.let { dialogFrag.show(it, this.fragmentName) }
    }



    companion object {
        /**
         * Arguments are attached as an empty bundle, so the screen needs no input values.
         */
        fun newInstance() = ForgotPasswordFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }

}
