/*
 * Collects a phone number and a remark for a recurring request on one unit, then sends them with
 * the project and unit ids to the server. newInstance stores both ids in the arguments, and
 * initInstances reads them back and wires the send button. fetchApi runs only after the phone
 * number passes validation, and the trimmed number is first saved to preferences. The reply hides
 * the swipe-refresh spinner and opens one of two dialogs. OK on the success dialog leaves the
 * screen through onBackPressed, while OK on the alert dialog does nothing.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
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
import org.json.JSONException
import org.json.JSONObject

class MyUnitRecurringFragment : Fragment(), OneButtonDialogFragment.OnInputSelected, ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * Set in onCreate from the shared Contextor instance rather than from the host activity.
     */
    private var mContext: Context? = null
    /**
     * Used both as the log tag and as the tag under which each dialog is shown.
     */
    private val fragmentName = javaClass.name

    private var mUnitId : String? = null
    private var mProjectId : String? = null

    private var mApiKey = ApiKey()
    internal var mUtils = Utils()
    internal var mLanguageKey = LanguageKey()
    private val mAnalyticKey = AnalyticKey()

    /**
     * Holds the inflated view so the click listener and the network callbacks can find views
     * later; each of them uses !!, so they assume onCreateView has already run.
     */
    internal var mRootView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_myunit_recurring, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        rootView.findViewById<EditText>(R.id.etRecurringPhoneNumber).typeface = mUtils.getTypeFace()
        rootView.findViewById<EditText>(R.id.etRecurringRemark).typeface = mUtils.getTypeFace()

        // The arguments are only filled by newInstance; without them both ids stay null and
        // fetchApi throws on its !! checks.
        if (arguments != null) {
            mUnitId = arguments!!.getString(mApplicationKey.unit_id)
            mProjectId = arguments!!.getString(mApplicationKey.projectId)
        }

        // The event name and its label are the same string: keyContractRecurring followed by the
        // customer id.
        mUtils.sendAnalytics(requireActivity(),(mAnalyticKey.keyContractRecurring+preferences.customerId),
                (mAnalyticKey.keyContractRecurring+preferences.customerId),
                mAnalyticKey.propContract)


        rootView.findViewById<TextView>(R.id.tvRecurringPhoneNumber).text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_telephone)
        rootView.findViewById<TextView>(R.id.tvRecurringRemark).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_input_note)
        // customerMobile is asserted non-null, and the field is prefilled only when the stored
        // number is non-empty.
        if(preferences.customerMobile!!.length > 0)
            rootView.findViewById<EditText>(R.id.etRecurringPhoneNumber).setText(preferences.customerMobile)


        rootView.findViewById<EditText>(R.id.etRecurringPhoneNumber).requestFocus()
        mUtils.setEditTextSelection(rootView.findViewById<EditText>(R.id.etRecurringPhoneNumber))

        rootView.findViewById<EditText>(R.id.etRecurringRemark).hint = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_input_comment)

        rootView.findViewById<TextView>(R.id.tvPreApproveOk).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_send)
        mUtils.setColorSwipRefresh(rootView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh))
        mUtils.setEditTextSelection(rootView.findViewById<EditText>(R.id.etRecurringRemark))

        rootView.findViewById<TextView>(R.id.tvPreApproveOk).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                // The spinner starts before validation, so the invalid branch below has to stop it
                // again.
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), true)

                if (mUtils.isVerifyPhoneNumber(mRootView!!.findViewById<EditText>(R.id.etRecurringPhoneNumber).text.toString())) {
                    // Validation ran on the untrimmed text, but the trimmed text is what gets
                    // stored and sent.
                    preferences.customerMobile = mRootView!!.findViewById<EditText>(R.id.etRecurringPhoneNumber).text.toString().trim()

                    fetchApi()

                } else {
                    mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                    // The alert is posted through runOnUiThread rather than shown directly.
                    requireActivity().runOnUiThread(object : Runnable {
                        override fun run() {
                            callDissMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.register_alert_mobile))
                        }
                    })

                }

            }
        })
    }

    /**
     * Shows an alert whose OK reaches dismissDialogBtnOkClick through the target fragment, with
     * request code 1. If fragmentManager is null, no dialog appears at all.
     */
    internal fun callDissMissDialogFragment(validMessage: String) {
        val dialog = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()

        dialog.setTargetFragment(this@MyUnitRecurringFragment, 1)
        if (fragmentManager != null)
            dialog.show(fragmentManager!!, fragmentName)
    }

    /* Restore Instance State Here*/
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    /**
     * Called from the success dialog; the back press closes this form after a request has been
     * accepted.
     */
    override fun oneBtnOkClick() {
        requireActivity().onBackPressed()

    }

    /**
     * Empty, so dismissing the alert leaves the user on the form with the entered text kept.
     */
    override fun dismissDialogBtnOkClick() {


    }

    internal fun fetchApi(){
       // Sends the trimmed phone and remark texts; the callbacks read views through mRootView, so
       // they expect the view to still exist when the reply arrives.
       apiController.myUnitRecurring(mProjectId!!,mUnitId!!,mRootView!!.findViewById<EditText>(R.id.etRecurringPhoneNumber).text.toString().trim(),mRootView!!.findViewById<EditText>(R.id.etRecurringRemark).text.toString().trim(),object:VolleyResponseCallback{
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName,"response",response.toString())
                // The spinner is hidden before the outcome is checked, so it stops on every
                // success-path reply.
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)

                try{
                    // The header object is looked up under the lower-cased header key. A
                    // successful header opens the one-button dialog that leads back; any other
                    // header shows the error title in the alert dialog.
                    if(mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))){
                        callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_sendrequirement))
                    }else{
                        callDissMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_title))
                    }

                }catch (jsone: JSONException){
                    jsone.printStackTrace()
                    mUtils.alertMessageNotLoadData()
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName,"volleyError",volleyError.toString())
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                // On a network error, the alert shows the text from mUtils.errorMessage() and the
                // form stays open for a retry.
                callDissMissDialogFragment(mUtils.errorMessage())
            }
        })
    }
    /**
     * Same setup as callDissMissDialogFragment, but it uses OneButtonDialogFragment, so OK
     * triggers oneBtnOkClick and goes back.
     */
    private fun callAlertDialog(message: String) {
        val dialog = OneButtonDialogFragment.Builder()
                .setAlertMessage(message)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        dialog.setTargetFragment(this@MyUnitRecurringFragment, 1)
        if (fragmentManager != null)
            dialog.show(fragmentManager!!, fragmentName)
    }


    companion object {
        /**
         * One key holder serves both newInstance, which writes the arguments, and initInstances,
         * which reads them, so the argument keys match.
         */
        private var mApplicationKey = ApplicationKey()

        /**
         * For example, newInstance("U1", "P9") stores "U1" under unit_id and "P9" under projectId.
         */
        fun newInstance(unitId: String,projectId: String): MyUnitRecurringFragment {
            val myUnitRecurringFragment = MyUnitRecurringFragment()
            val args = Bundle()
            args.putString(mApplicationKey.unit_id,unitId)
            args.putString(mApplicationKey.projectId,projectId)
            myUnitRecurringFragment.arguments = args
            return myUnitRecurringFragment
        }
    }
}
