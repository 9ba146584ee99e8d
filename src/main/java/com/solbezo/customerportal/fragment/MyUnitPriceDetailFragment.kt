/*
 * Shows a unit's price breakdown. When the view is created, the code sets the toolbar title,
 * starts the swipe-refresh spinner, requests the price detail through apiController and logs an
 * analytics event keyed by the contract id. If the response header passes
 * mUtils.isResponseSuccess, the localized captions are written first and then thirteen body fields
 * are formatted as currency into their views. If the header fails or Volley reports an error, the
 * spinner stops and an alert dialog opens with this fragment as its target. Pull-to-refresh
 * repeats the same request, and every view lookup goes through mRootView.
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
 * Implements ShowAlertDismisDialogFragment.OnInputSelected so it can act as the target of the
 * error dialog built in callDissMissDialogFragment; the only callback, dismissDialogBtnOkClick,
 * has an empty body here.
 */
class MyUnitPriceDetailFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * The same value serves as the log tag in fetchApi and as the fragment-manager tag when the
     * alert dialog is shown.
     */
    private val fragmentName = javaClass.name
    /**
     * Assigned in initInstances and never reset in this class; every use dereferences it with !!,
     * so it must already hold the inflated view when fetchApi's callbacks arrive.
     */
    private var mRootView: View? = null
    /**
     * Filled in onCreate from the Contextor singleton rather than from the hosting activity.
     */
    private var mContext: Context? = null
    /**
     * Each fragment instance builds its own helper objects for formatting, text lookup, API keys
     * and analytics keys.
     */
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApiKey  = ApiKey()
    private var mAnalyticKey = AnalyticKey()

    companion object {
        // Attaches an empty arguments Bundle; nothing in this class reads arguments, so every
        // instance starts the same way.
        fun newInstance(): MyUnitPriceDetailFragment {
            val fragment = MyUnitPriceDetailFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * init runs before any restore step, so mContext is set whether or not the fragment is being
     * recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_myunit_price, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    /**
     * Init
     */
    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        // Writes the title into a view owned by the activity, so the activity layout must contain
        // tvToolbarLogin; requireActivity throws if the fragment is not attached.
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_title_pricedetail)
        mUtils.setColorSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh))
        // The spinner starts before the request, so the first load shows progress; only the
        // success path (setupResponseData) or the two failure paths in fetchApi turn it off.
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),true)

        // Runs on every view creation, so a recreated view fetches the data again instead of
        // reusing earlier values.
        fetchApi()

        // Name and label are the same string, the price key followed by the contract id; a
        // contract id of 42, for example, gives keyContractPrice with 42 appended for both.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyContractPrice + preferences.getContractId()   , mAnalyticKey.keyContractPrice + preferences.getContractId() , mAnalyticKey.propContract)
        // set the color of progress bar.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        //refresh
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Shows the spinner again and repeats the same request; the response is handled by the
            // same callbacks as the first load.
            override fun onRefresh() {
                // calling the function for refreshing the layout
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),true)
                fetchApi()
            }
        })
    }

    /**
     * Looks up the response's header and body objects by passing their key names through
     * keyLowerCase; the header decides between binding the body and showing the generic error
     * message.
     */
    private fun fetchApi() {
        apiController.myUnitPriceDetail(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {

                mUtils.printLog(fragmentName,"response",response.toString())
                // optJSONObject returns null instead of throwing when the key is missing, and that
                // result goes straight to isResponseSuccess.
                if(mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                    setupResponseData(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)))
                }else{
                    // The spinner is stopped here because setupResponseData, which would otherwise
                    // stop it, is not reached on this path.
                    mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
                    callDissMissDialogFragment(mUtils.errorMessage())
                }

            }

            // Network and parse failures reported by Volley are handled the same way as a rejected
            // header: log, stop the spinner, show the error dialog.
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName,"volleyError",volleyError.toString())
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
                callDissMissDialogFragment(mUtils.errorMessage())
            }
        })
    }

    //Call DismissDialogFragment
    private fun callDissMissDialogFragment(validMessage: String){
        // The dialog shows the caller's message and an OK button whose text comes from the current
        // language.
        val dialog: ShowAlertDismisDialogFragment =  ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        // Request code 1 links the dialog back to this fragment, which is how it reaches the
        // OnInputSelected callback.
        dialog.setTargetFragment(this , 1)
        // If the fragment has no fragment manager, for example after it is detached, the function
        // returns without showing anything.
        dialog.show(fragmentManager ?: return, fragmentName)
    }

    /**
     * The spinner is stopped before the try block, so it stops even if binding throws.
     */
    private fun setupResponseData(objBody: JSONObject) {
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh),false)
        // A missing field does not throw here, because optString returns its fallback value, which
        // is then passed to formatCurrency.
        try {
            //set label from language
            bindingLabel()

            val tvPriceTotalPrice = mRootView!!.findViewById<TextView>(R.id.tvPriceTotalPrice)
            // Each body key goes through keyLowerCase, the same way the header and body keys are
            // looked up in fetchApi.
            tvPriceTotalPrice.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.totalsellingprice)))

            val tvHousePrice = mRootView!!.findViewById<TextView>(R.id.tvHousePrice)
            tvHousePrice.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.houseprice)))

            val tvFurniturePrice = mRootView!!.findViewById<TextView>(R.id.tvFurniturePrice)
            tvFurniturePrice.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.furnitureprice)))

            val tvIncAreaPrice = mRootView!!.findViewById<TextView>(R.id.tvIncAreaPrice)
            tvIncAreaPrice.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.incareaprice)))

            val tvPriceDifferentPrice = mRootView!!.findViewById<TextView>(R.id.tvPriceDifferentPrice)
            tvPriceDifferentPrice.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.differentprice)))

            val tvPriceBookingAmount = mRootView!!.findViewById<TextView>(R.id.tvPriceBookingAmount)
            tvPriceBookingAmount.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.bookingamount)))

            val tvPriceContractAmount = mRootView!!.findViewById<TextView>(R.id.tvPriceContractAmount)
            tvPriceContractAmount.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.contractamount)))

            val tvPriceDownAmount = mRootView!!.findViewById<TextView>(R.id.tvPriceDownAmount)
            tvPriceDownAmount.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.downamount)))

            val tvPriceDownPerMonth = mRootView!!.findViewById<TextView>(R.id.tvPriceDownPerMonth)
            tvPriceDownPerMonth.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.downpermonth)))

            val tvPriceDownPeriod = mRootView!!.findViewById<TextView>(R.id.tvPriceDownPeriod)
            // The down-payment period also goes through formatCurrency like the money fields, and
            // its suffix view gets the period label instead of the currency label.
            tvPriceDownPeriod.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.downperiod)))

            val tvPriceTransferPayment = mRootView!!.findViewById<TextView>(R.id.tvPriceTransferPayment)
            tvPriceTransferPayment.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.transferpayment)))

            val tvPricePromotionDiscount = mRootView!!.findViewById<TextView>(R.id.tvPricePromotionDiscount)
            tvPricePromotionDiscount.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.promotiondiscount)))

            val tvPriceTransferDiscount = mRootView!!.findViewById<TextView>(R.id.tvPriceTransferDiscount)
            tvPriceTransferDiscount.text = mUtils.formatCurrency(objBody.optString(mUtils.keyLowerCase(mApiKey.transferdiscount)))

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sets every caption and its suffix from the current language. It runs on each successful
     * response, so a language change shows up after the next refresh.
     */
    private fun bindingLabel() {

        val tvPriceTotalPriceLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceTotalPriceLabel)
        tvPriceTotalPriceLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_totalsellingprice)

        val tvTotalPriceBaht = mRootView!!.findViewById<TextView>(R.id.tvTotalPriceBaht)
        // Every money row pairs its caption with a suffix view that uses the same
        // myunit_label_baht text.
        tvTotalPriceBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceHousePriceLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceHousePriceLabel)
        tvPriceHousePriceLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_houseprice)

        val tvHousePriceBaht = mRootView!!.findViewById<TextView>(R.id.tvHousePriceBaht)
        tvHousePriceBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceFurniturePriceLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceFurniturePriceLabel)
        tvPriceFurniturePriceLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_furnitureprice)

        val tvFurniturePriceBaht = mRootView!!.findViewById<TextView>(R.id.tvFurniturePriceBaht)
        tvFurniturePriceBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceIncAreaPriceLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceIncAreaPriceLabel)
        tvPriceIncAreaPriceLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_incprice)

        val tvIncAreaPriceBaht = mRootView!!.findViewById<TextView>(R.id.tvIncAreaPriceBaht)
        tvIncAreaPriceBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceDifferentPriceLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceDifferentPriceLabel)
        // The tvPriceDifferentPrice row is captioned with myunit_label_landprice, while its value
        // comes from the differentprice key.
        tvPriceDifferentPriceLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_landprice)

        val tvDifferentPriceBaht = mRootView!!.findViewById<TextView>(R.id.tvDifferentPriceBaht)
        tvDifferentPriceBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceBookingAmountLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceBookingAmountLabel)
        tvPriceBookingAmountLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_bookingprice)

        val tvBookingAmountBaht = mRootView!!.findViewById<TextView>(R.id.tvBookingAmountBaht)
        tvBookingAmountBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceContractAmountLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceContractAmountLabel)
        tvPriceContractAmountLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_contractprice)

        val tvContractAmountBaht = mRootView!!.findViewById<TextView>(R.id.tvContractAmountBaht)
        tvContractAmountBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceDownAmountLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceDownAmountLabel)
        tvPriceDownAmountLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_downprice)

        val tvDownAmountBaht = mRootView!!.findViewById<TextView>(R.id.tvDownAmountBaht)
        tvDownAmountBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceDownPerMonthLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceDownPerMonthLabel)
        tvPriceDownPerMonthLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_downpermonth)

        val tvDownPerMonthBaht = mRootView!!.findViewById<TextView>(R.id.tvDownPerMonthBaht)
        tvDownPerMonthBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceDownPeriodLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceDownPeriodLabel)
        tvPriceDownPeriodLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_downtime)

        val tvDownPeriodTime = mRootView!!.findViewById<TextView>(R.id.tvDownPeriodTime)
        // The down-period row uses myunit_label_period as its suffix, where every other row uses
        // myunit_label_baht.
        tvDownPeriodTime.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_period)

        val tvPriceTransferPaymentLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceTransferPaymentLabel)
        tvPriceTransferPaymentLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_transferprice)

        val tvTransferPaymentBaht = mRootView!!.findViewById<TextView>(R.id.tvTransferPaymentBaht)
        tvTransferPaymentBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPricePromotionDiscountLabel = mRootView!!.findViewById<TextView>(R.id.tvPricePromotionDiscountLabel)
        tvPricePromotionDiscountLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_discountpromotion)

        val tvPromotionDiscountBaht = mRootView!!.findViewById<TextView>(R.id.tvPromotionDiscountBaht)
        tvPromotionDiscountBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)

        val tvPriceTransferDiscountLabel = mRootView!!.findViewById<TextView>(R.id.tvPriceTransferDiscountLabel)
        tvPriceTransferDiscountLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_discounttransferdate)

        val tvTransferDiscountBaht = mRootView!!.findViewById<TextView>(R.id.tvTransferDiscountBaht)
        tvTransferDiscountBaht.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_baht)
    }


   private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    /**
     * Called through the dialog's target fragment when OK is pressed; nothing is reloaded or
     * changed here, so the screen keeps whatever it showed before the error.
     */
    override fun dismissDialogBtnOkClick() {
    }


}
