/*
 * Lets the user pick a contact from a server-supplied list and send a remark about their unit.
 * When the view is created, the fragment logs an analytics event, requests the contact list, fills
 * a spinner with the contact names and stores the selected contact's id in mContactId. Tapping
 * submit shows the swipe-refresh loader and calls fetchApi, which posts the id, the selected name
 * and the remark. A reply opens a one-button dialog whose OK goes back. A network error opens a
 * dismiss-only dialog instead. Pulling to refresh only hides the loader and clears the remark.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AdapterView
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
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.MyUnitContractUsListModel
import kotlinx.android.synthetic.main.fragment_myunit_contact.view.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Both dialog interfaces are reached through setTargetFragment, so the dialogs call back into this
 * fragment when their button is pressed.
 */
class MyUnitContractUsFragment : Fragment(), OneButtonDialogFragment.OnInputSelected, ShowAlertDismisDialogFragment.OnInputSelected {
    val fragmentName = this.javaClass.name
    /**
     * Stays null until the spinner reports a selection, and fetchApi refuses to submit while it is
     * null.
     */
    var mContactId: String? = null

    /**
     * Left empty so that after a network error the user stays on the screen with their input kept
     * and can retry.
     */
    override fun dismissDialogBtnOkClick() {

    }

    /**
     * Called from the result dialog after any parsed reply, whether the server reported success or
     * failure, so the screen closes in both cases.
     */
    override fun oneBtnOkClick() {
        requireActivity().onBackPressed()
    }

    companion object {
        /**
         * The same key object writes the arguments in newInstance and reads them in initInstances,
         * so the key names must stay in step.
         */
        private var mApplicationKey: ApplicationKey = ApplicationKey()

        /**
         * For example, newInstance("12", "3") stores "12" under unit_id and "3" under projectId in
         * the arguments bundle.
         */
        fun newInstance(unitId: String, projectId: String): MyUnitContractUsFragment {
            val fragment = MyUnitContractUsFragment()
            val args = Bundle()
            args.putString(mApplicationKey.unit_id, unitId)
            args.putString(mApplicationKey.projectId, projectId)
            fragment.arguments = args
            return fragment
        }
    }

    var mApiKey = ApiKey()
    var mUtils = Utils()
    var mRootView: View? = null
    private var mContext: Context? = null
    private var mLanguageKey = LanguageKey()
    private var mAnalyticKey = AnalyticKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before any saved state is restored, so mContext is set first.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    private var mUnitId: String? = null
    private var mProjectId: String? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_myunit_contact, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        // The context comes from the Contextor singleton, not from the fragment's host.
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        // The event name and the event key are both the contract-us key followed by the stored
        // contract id, and the `!!` throws if preferences is null.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyContractUs + preferences!!.contractId, mAnalyticKey.keyContractUs + preferences!!.contractId, mAnalyticKey.propContract)
        mRootView!!.etRecurringRemark.typeface = mUtils.getTypeFace()
        // Without an arguments bundle, mUnitId and mProjectId stay null.
        if (this.arguments != null) {
            mUnitId = this.arguments!!.getString(mApplicationKey.unit_id)
            mProjectId = this.arguments!!.getString(mApplicationKey.projectId)
        }

        // The list is requested on every onCreateView, so a recreated view fetches it again.
        apiController!!.myUnitContactUsList(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "prepareContractUsData", response.toString())
                val mMyUnitContract = ArrayList<MyUnitContractUsListModel>()
                try {
                    // Keys are lowercased before lookup. If the header is not a success, the
                    // spinner stays empty and mContactId stays null.
                    val mHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                    if (mUtils.isResponseSuccess(mHeader)) {
                        val mBody = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                        // Each body element becomes one model holding its id and its contract
                        // name, kept in server order.
                        for (i in 0 until mBody.length()) {
                            val mData = mBody.optJSONObject(i)
                            val mMyUnitContractUsListModel = MyUnitContractUsListModel()
                            mMyUnitContractUsListModel.contractId = mData.optString(mUtils.keyLowerCase(mApiKey.keyid))
                            mMyUnitContractUsListModel.contactName = mData.optString(mUtils.keyLowerCase(mApiKey.contract_name))
                            mMyUnitContract.add(mMyUnitContractUsListModel)
                        }
                        // The adapter array and mMyUnitContract share indexes, and the selection
                        // listener relies on position j naming the model at index j.
                        val mContactCode = arrayOfNulls<String>(mMyUnitContract.size)
                        val mListContactCode = HashMap<Int, String?>()

                        for (j in mContactCode.indices) {
                            mListContactCode[j] = mMyUnitContract[j].contractId
                            mContactCode[j] = mMyUnitContract[j].contactName
                        }

                        // If the fragment is detached when the reply arrives, the callback returns
                        // without touching the views.
                        val mActivity = activity ?: return
                        val mArrayAdapter = ArrayAdapter(mActivity.applicationContext, R.layout.custom_spinner_item, R.id.tvSpinnerItem, mContactCode)
                        mRootView!!.spinnerContract.adapter = mArrayAdapter
                        // Remember the id of the contract picked in the spinner for the submit request
                        mRootView!!.spinnerContract.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(arg0: AdapterView<*>, arg1: View, position: Int, id: Long) {
                                // For example, picking position 2 stores the id of the third model
                                // returned by the server.
                                mContactId = mMyUnitContract[position].contractId
                            }

                            override fun onNothingSelected(arg0: AdapterView<*>) {}
                        }
                    }
                } catch (e: JSONException) {
                    // A parse failure is only logged, and the spinner keeps its previous contents.
                    e.printStackTrace()
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
            }
        })

        mRootView!!.tvRecurringPhoneNumber.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_input_topic)
        mRootView!!.tvRecurringRemark.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_input_note)
        mRootView!!.etRecurringRemark.hint = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_input_note)
        mRootView!!.tvPreApproveOk.text = mUtils.getTextCurrentLanguage(mLanguageKey.button_submit)
        mUtils.setColorSwipRefresh(mRootView!!.swipeRefresh)
        mUtils.setEditTextSelection(mRootView!!.etRecurringRemark)

        // The loader shown here is hidden again on every path of fetchApi, including its early
        // return.
        mRootView!!.tvPreApproveOk.setOnClickListener {
            mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, true)
            fetchApi()
        }

        mRootView!!.swipeRefresh.setColorSchemeColors(Color.BLACK)
        // The refresh gesture does not reload the contact list; it only stops the indicator and
        // empties the remark.
        mRootView!!.swipeRefresh.setOnRefreshListener {
            mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
            mRootView!!.etRecurringRemark.setText("")
        }

    }

    private fun callDissMissDialogFragment(validMessage: String) {
        val mShowAlertDismisDialogFragment = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        // Request code 1 with this fragment as target lets the dialog reach
        // dismissDialogBtnOkClick.
        mShowAlertDismisDialogFragment.setTargetFragment(this, 1)
        // When no fragment manager is attached, the dialog is skipped without notice.
        fragmentManager?.let { mShowAlertDismisDialogFragment.show(it, fragmentName) }
    }

    private fun fetchApi() {
        // The value is copied to a local so the null check smart-casts it for the request below.
        val contactId = mContactId
        if (contactId == null) {
            // Hides the loader that the submit click turned on; otherwise it would keep spinning.
            mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
            mUtils.alertMessageNotLoadData()
            return
        }
        // Sends the trimmed contact id, the text of the selected spinner item as the name, and the
        // trimmed remark.
        apiController!!.myUnitSendContact(contactId.trim(),
                mRootView!!.spinnerContract.selectedItem.toString().trim(),
                mRootView!!.etRecurringRemark.text.toString().trim(), object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
                try {
                    val mHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                    // Success and failure differ only in the message, because both open the
                    // one-button dialog whose OK leaves the screen.
                    if (mUtils.isResponseSuccess(mHeader)) {
                        callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_sendrequirement))
                    } else {
                        callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_title))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A malformed reply gets the generic alert instead of a dialog, so the screen
                    // stays open.
                    mUtils.alertMessageNotLoadData()
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
                // A network error uses the dismiss-only dialog, whose empty OK handler keeps the
                // user here.
                callDissMissDialogFragment(mUtils.errorMessage())
            }

        })
    }

    private fun callAlertDialog(message: String) {
        val mOneButtonDialogFragment = OneButtonDialogFragment.Builder()
                .setAlertMessage(message)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        // With this fragment as target, pressing OK reaches oneBtnOkClick and pops the screen.
        mOneButtonDialogFragment.setTargetFragment(this, 1)
        if (fragmentManager != null)
            mOneButtonDialogFragment.show(fragmentManager!!, fragmentName)
    }

    /**
     * Called from onCreate only when saved state exists; it restores nothing, so mContactId and
     * the remark rely on the views being rebuilt.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }


}
