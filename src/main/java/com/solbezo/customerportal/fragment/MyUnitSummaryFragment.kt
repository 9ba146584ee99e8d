/*
 * Shows one contract's summary amounts, fetched from the server, with pull-to-refresh. When the
 * view is created, the fragment sets the activity's toolbar title, shows the refresh spinner,
 * starts the request and sends an analytics event. A success response whose header passes the
 * check has its body bound into labels and currency fields. A failed header or a network error
 * instead stops the spinner and shows an alert dialog. Every callback reads mRootView, which
 * initInstances sets before the first request is sent.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import org.json.JSONException
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [MyUnitSummaryFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyUnitSummaryFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {
    /**
     * Set in initInstances before fetchApi runs; the callbacks and binding methods dereference it
     * with !!, so they rely on onCreateView having run first.
     */
    private var mRootView: View? = null
    /**
     * Taken from the app-wide Contextor in init rather than from the host activity.
     */
    private var mContext: Context? = null
    /**
     * Used both as the log tag and as the tag of the alert dialog.
     */
    private val fragmentName = javaClass.name

    private var mLanguageKey = LanguageKey()
    private var mApiKey = ApiKey()
    private var mUtils = Utils()
    private var mAnalyticKey = AnalyticKey()

    companion object{
        // Arguments are set to an empty Bundle; nothing is read back from it.
        fun newInstance() = MyUnitSummaryFragment().apply {
            arguments = Bundle().apply { }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs on every creation; restoring only happens when the system passes a saved
        // bundle.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_myunit_summary, container, false)
        // The request starts here, during view creation, so the response can arrive only after
        // mRootView is assigned.
        initInstances(root, savedInstanceState)
        return root
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        // The title view belongs to the host activity's layout, so requireActivity() throws
        // IllegalStateException if the fragment is not attached.
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_summarydetail)
        mUtils.setColorSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh))
        // The spinner is turned on before each fetch; every fetchApi outcome turns it off:
        // setupResponseData on success, the else branch on a bad header, and onResponseError on
        // network failure.
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), true)
        fetchApi()
        // The event name and the second argument are both the contract-total key joined with the
        // stored contract id.
        mUtils.sendAnalytics(
            requireActivity(),
            mAnalyticKey.keyContractTotal + preferences.getContractId(),
            mAnalyticKey.keyContractTotal + preferences.getContractId(),
            mAnalyticKey.propContract
        )

        //add this line to show refresh "running" color.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        // A pull shows the spinner again and sends a new request through the same callbacks as the
        // first load.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), true)
                fetchApi()
            }
        })
    }

    private fun fetchApi(){
        apiController.myUnitSummary(object: VolleyResponseCallback{
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                // optJSONObject returns null for a missing key, so a response without a header
                // throws NullPointerException here instead of showing the error dialog.
                val objHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))!!
                // Only a header that passes isResponseSuccess leads to reading the body; any other
                // header gets the generic error message.
                if(mUtils.isResponseSuccess(objHeader)){
                    val objBody = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))!!
                    setupResponseData(objBody)
                }else{
                    mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), false)
                    callDissMissDialogFragment(mUtils.errorMessage())
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), false)
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                callDissMissDialogFragment(mUtils.errorMessage())
            }
        })
    }

    /**
     * Shown through fragmentManager, so nothing is shown once the fragment is detached. This
     * fragment is set as the dialog's target with request code 1, and it implements
     * OnInputSelected.
     */
    private fun callDissMissDialogFragment(validMessage: String) {
        // If the fragment has no FragmentManager, for example after it is detached, the method
        // returns silently and no dialog is shown.
        val fm: FragmentManager = fragmentManager ?: return
        val dialogFragment = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        // The fragment becomes the dialog's target, so the dialog's OK callback reaches
        // dismissDialogBtnOkClick.
        dialogFragment.setTargetFragment(this, 1)
        dialogFragment.show(fm, fragmentName)
    }

    private fun setupResponseData(objBody: JSONObject) {
        // The spinner stops before binding, so it is off even if binding throws.
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), false)
        try {
            bindingLabel()
            // optString yields an empty string for a missing key, and that string is passed
            // straight to formatCurrency.
            mRootView!!.findViewById<TextView>(R.id.tvPriceTotalPrice).text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.totalsellingprice)))
            // View ids do not follow the keys: tvHousePrice shows paidamount under the totalpay
            // label, tvFurniturePrice shows remaindown, tvPriceDifferentPrice remaintransfer and
            // tvPriceBookingAmount remaininterest.
            mRootView!!.findViewById<TextView>(R.id.tvHousePrice).text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.paidamount)))
            mRootView!!.findViewById<TextView>(R.id.tvFurniturePrice).text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.remaindown)))
            mRootView!!.findViewById<TextView>(R.id.tvPriceDifferentPrice).text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.remaintransfer)))
            mRootView!!.findViewById<TextView>(R.id.tvPriceBookingAmount).text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.remaininterest)))
            // Only this amount passes through checkIsNullOrEmpty before formatting.
            mRootView!!.findViewById<TextView>(R.id.tvRemainInstallmentContractAmount).text = mUtils.formatCurrency(mUtils.checkIsNullOrEmpty(objBody.optString(mUtils.keyLowerCase(mApiKey.remaininstallmentcontract))))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Labels are set only when a response succeeds, not when the view is built, so they keep their
     * layout text until the first successful fetch.
     */
    private fun bindingLabel(){
        mRootView!!.findViewById<TextView>(R.id.tvPriceTotalPriceLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_totalprice)
        mRootView!!.findViewById<TextView>(R.id.tvPriceHousePriceLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_totalpay)
        mRootView!!.findViewById<TextView>(R.id.tvPriceFurniturePriceLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_remaindown)
        mRootView!!.findViewById<TextView>(R.id.tvPriceDifferentPriceLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_remaintransfer)
        mRootView!!.findViewById<TextView>(R.id.tvPriceBookingAmountLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_remaininterest)
        mRootView!!.findViewById<TextView>(R.id.tvRemainInstallmentContractLabel).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_unpaidcontract)
        // All six currency-unit labels use the same language key.
        mRootView!!.findViewById<TextView>(R.id.tvTotalPriceBaht).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)
        mRootView!!.findViewById<TextView>(R.id.tvHousePriceBaht).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)
        mRootView!!.findViewById<TextView>(R.id.tvFurniturePriceBaht).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)
        mRootView!!.findViewById<TextView>(R.id.tvDifferentPriceBaht).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)
        mRootView!!.findViewById<TextView>(R.id.tvBookingAmountBaht).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)
        mRootView!!.findViewById<TextView>(R.id.tvRemainInstallmentContractBaht).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)
    }

    /**
     * Called from onCreate only when a saved bundle exists.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {}

    /**
     * Pressing OK in the alert triggers no further action in this fragment.
     */
    override fun dismissDialogBtnOkClick() {}
}
