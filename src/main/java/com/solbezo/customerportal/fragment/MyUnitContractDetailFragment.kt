/*
 * Shows the contract detail screen for one unit. When the view is created, it sets the toolbar and
 * section labels from localized text and requests contract detail through the shared
 * apiController. It also sends an analytics event tagged with the stored contract id. A successful
 * response header leads to setupResponseData, which fills each label/value pair from the response
 * body. A failed header shows a generic alert, and a network error opens a dismiss dialog that
 * targets this fragment. mRootView is assigned before fetchApi runs, so the callbacks can look up
 * views in it.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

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
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import org.json.JSONException
import org.json.JSONObject

/**
 * Implementing OnInputSelected lets the dialog shown by callDissMissDialogFragment call back into
 * this fragment through its target fragment.
 */
class MyUnitContractDetailFragment : Fragment() ,ShowAlertDismisDialogFragment.OnInputSelected{

    /**
     * Filled in init from Contextor and read only to resolve the dash string resource for an empty
     * house number.
     */
    private var mContext: Context? = null
    /**
     * setupResponseData dereferences this with !!, so it must be assigned in initInstances before
     * the request is sent.
     */
    private var mRootView: View? = null
    /**
     * Used as the tag when the alert dialog is shown.
     */
    private val fragmentName = MyUnitContractDetailFragment::class.java.name

    //Util
    private val mApplicationKey = ApplicationKey()
    private var mApiKey = ApiKey()
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()

    private val mAnalyticKey = AnalyticKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before any state restore so that mContext is ready first.
        this.init(savedInstanceState)

        if (savedInstanceState != null) {
            this.onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        val rootView = inflater.inflate(R.layout.fragment_myunit_contractdetail, container, false)
        this.initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        //Set toolbar title
        (requireActivity().findViewById(R.id.tvToolbarLogin) as TextView).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_title_contractdetail)

        mRootView!!.findViewById<TextView>(R.id.tvContractLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_contractordetail)

        // Called after mRootView is set, because the response callback writes into its child
        // views.
        this.fetchApi()

        //GA Log Event
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyContractDetail + preferences.contractId, mAnalyticKey.keyContractDetail + preferences.contractId, mAnalyticKey.propContract)
    }

    private fun fetchApi() {
        apiController.myUnitContractDetail(object : VolleyResponseCallback{
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(this@MyUnitContractDetailFragment.javaClass.name, "resposne", response.toString())

                // The header object is read under the lower-cased header key, and
                // isResponseSuccess decides which branch runs.
                if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                    //Success
                    val objBody = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                    this@MyUnitContractDetailFragment.setupResponseData(objBody)

                } else {
                    //Fail
                    mUtils.alertMessageNotLoadData()
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(this@MyUnitContractDetailFragment.javaClass.name, "volleyError", volleyError.toString())

                // The request can finish after the fragment has been removed, and showing the
                // dialog needs an attached fragment manager, so the error is only logged in that
                // case.
                if (!this@MyUnitContractDetailFragment.isAdded) return

                // The message is the not-loaded text, a newline, then the error title text.
                val mAlertMessage = mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_notloadapi) + "\n" + mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_title)

                this@MyUnitContractDetailFragment.callDissMissDialogFragment(mAlertMessage)
            }
        })
    }

    //Custom alert dialog fragment
    private fun callDissMissDialogFragment(validMessage: String) {
        val mDialogFragment = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage).setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        // Request code 1 marks the dialog's target so its OK button reaches
        // dismissDialogBtnOkClick.
        mDialogFragment.setTargetFragment(this@MyUnitContractDetailFragment, 1)
        // fragmentManager is non-null here because the error path returns early when the fragment
        // is not added.
        mDialogFragment.show(fragmentManager!!, fragmentName)
    }

    /**
     * OK needs no further action on this screen.
     */
    override fun dismissDialogBtnOkClick() {

    }

    /**
     * Each row pairs a localized label with a body value read by optString, which gives an empty
     * string for a missing key. Most keys are lower-cased through keyLowerCase, but booking_number
     * and contract_id are used as they stand.
     */
    private fun setupResponseData(objBody: JSONObject?) {
        try {

            mRootView!!.findViewById<TextView>(R.id.tvContractNameLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_contractor)
            mRootView!!.findViewById<TextView>(R.id.tvContractName).text = objBody!!.optString(mUtils.keyLowerCase(mApiKey.fullname))

            mRootView!!.findViewById<TextView>(R.id.tvContractBookingNoLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_bookingno)
            mRootView!!.findViewById<TextView>(R.id.tvContractBookingNo).text = objBody.optString(mApiKey.booking_number)

            mRootView!!.findViewById<TextView>(R.id.tvContractContractNumberLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_contractno)
            mRootView!!.findViewById<TextView>(R.id.tvContractContractNumber).text = objBody.optString(mUtils.keyLowerCase(mApiKey.contract_number))

            mRootView!!.findViewById<TextView>(R.id.tvContractContractDateLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_contractdate)
            mRootView!!.findViewById<TextView>(R.id.tvContractContractDate).text = objBody.optString(mUtils.keyLowerCase(mApiKey.contract_date))

            mRootView!!.findViewById<TextView>(R.id.tvContractIdLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_contractid)
            mRootView!!.findViewById<TextView>(R.id.tvContractId).text = objBody.optString(mApiKey.contract_id)

            
            mRootView!!.findViewById<TextView>(R.id.tvContractPlanDetailTitle).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_plandetail)

            mRootView!!.findViewById<TextView>(R.id.tvContractProjectNameLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_projectname)
            mRootView!!.findViewById<TextView>(R.id.tvContractProjectName).text = objBody.optString(mUtils.keyLowerCase(mApiKey.project_name))

            mRootView!!.findViewById<TextView>(R.id.tvContractBookingDateLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_bookingdate)
            mRootView!!.findViewById<TextView>(R.id.tvContractBookingDate).text = objBody.optString(mUtils.keyLowerCase(mApiKey.booking_date))

            mRootView!!.findViewById<TextView>(R.id.tvContractRoomPlanLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_plan)
            mRootView!!.findViewById<TextView>(R.id.tvContractRoomPlan).text = objBody.optString(mUtils.keyLowerCase(mApiKey.unit_number))

            mRootView!!.findViewById<TextView>(R.id.tvContractHouseNumberLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_houseno)
            // Show a dash when the house number is empty
            val mHouseNumber = if (objBody.optString(mUtils.keyLowerCase(mApiKey.house_number)).isNotEmpty()) objBody.optString(mUtils.keyLowerCase(mApiKey.house_number)) else mContext!!.resources.getString(R.string.dash)
            mRootView!!.findViewById<TextView>(R.id.tvContractHouseNumber).text = mHouseNumber

            mRootView!!.findViewById<TextView>(R.id.tvContractModelNameLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_model)
            mRootView!!.findViewById<TextView>(R.id.tvContractModelName).text = objBody.optString(mUtils.keyLowerCase(mApiKey.unit_type))

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Called from onCreate only when there is a saved bundle, and nothing is restored.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

    companion object {

        /**
         * The arguments bundle is empty, and nothing in this fragment reads its arguments.
         */
        fun newInstance(): MyUnitContractDetailFragment {
            val args = Bundle()
            val fragment = MyUnitContractDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
