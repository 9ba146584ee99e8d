/*
 * Shows a payment-method screen with a credit card option and a bank option, each labelled in the
 * current language through Utils and LanguageKey. newInstance stores barcode, contract id and term
 * id in the fragment arguments, and onCreateView reads them back, sets the toolbar title, loads
 * the two icons at a fixed size and wires the click handlers. Tapping the bank option opens
 * InvoiceBarcodeActivity with the barcode, or shows an alert dialog when the barcode is empty.
 * mContext is set in onCreate and must be non-null before onCreateView runs, because later code
 * force-unwraps it.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.request.RequestOptions
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.InvoiceBarcodeActivity
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

/**
 * Implements OnInputSelected so the alert dialog can call back into this fragment through its
 * target fragment.
 */
class MyUnitPaymentMethodFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {


    private val fragmentName = this.javaClass.name!!
    private var mLanguageKey = LanguageKey()
    private var mContext: Context? = null
    private var mUtils: Utils = Utils()
    private var mRootView: View? = null

    private var barcode: String? = null
    private var contactId: String? = null
    private var termId: String? = null
    private var mUnitName: String? = null

    companion object {

        /**
         * Shared by newInstance and initInstances, so arguments are written and read under the
         * same keys; contactId is stored under the contractId key.
         */
        private var mApplicationKey = ApplicationKey()

        fun newInstance(barcode: String,
                        contactId: String,
                        termId: String): MyUnitPaymentMethodFragment {
            val paymentFragment = MyUnitPaymentMethodFragment()
            val args = Bundle()
            args.putString(mApplicationKey.barcode, barcode)
            args.putString(mApplicationKey.contractId, contactId)
            args.putString(mApplicationKey.termId, termId)
            paymentFragment.arguments = args
            return paymentFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        // Restoring runs only when saved state exists, after init has set the context.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_myunit_paymentmethod, container, false)!!
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        // The context comes from the Contextor singleton rather than the host activity.
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        mRootView = rootView

        if (arguments != null) {
            arguments?.let {
                barcode = it.getString(mApplicationKey.barcode)
                contactId = it.getString(mApplicationKey.contractId)
                termId = it.getString(mApplicationKey.termId)
            }
        }

        /* Binding Value to Text (Language) */
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogin).apply {
            // The toolbar TextView belongs to the host activity's layout, so requireActivity is
            // used, and it throws if the fragment is not attached.
            this.text = mUtils.getTextCurrentLanguage(
                mLanguageKey.myunit_title_paymethod)
        }

        // Both icons share one size read from integer resources; a null mContext makes the
        // force-unwrap throw here.
        val options = RequestOptions.overrideOf(
            mContext?.resources?.getInteger(
            R.integer.roundimage_myunitmenu_width)!!,
            mContext?.resources?.getInteger(
            R.integer.roundimage_myunitmenu_height)!!)

        // getDrawable returns null for a missing drawable, in which case the let block skips
        // loading that icon.
        ContextCompat.getDrawable(mContext!!, R.drawable.myunit_menu_credit_card_white)
            ?.let {
                mUtils.glideSetupImage(it, options, mRootView?.findViewById(R.id.ivPaymentCredit)!!)
        }

        ContextCompat.getDrawable(mContext!!, R.drawable.myunit_menu_bank)
            ?.let {
                mUtils.glideSetupImage(it, options, mRootView?.findViewById(R.id.ivPaymentBank)!!)
        }

        mRootView?.findViewById<TextView>(R.id.tvPaymentCredit)!!.apply {
            this.text = mUtils.getTextCurrentLanguage(
                mLanguageKey.myunit_label_creditcard)
        }

        mRootView?.findViewById<TextView>(R.id.tvPaymentBank)!!.apply {
            this.text = mUtils.getTextCurrentLanguage(
                mLanguageKey.myunit_label_bank)
        }

        mRootView?.findViewById<TextView>(R.id.tvPaymentCredit)!!.setOnClickListener {
            // Credit card payment has no action.
        }

        mRootView?.findViewById<TextView>(R.id.tvPaymentBank)!!.setOnClickListener {

            // Only a non-empty barcode opens the invoice screen; an empty string shows the
            // no-barcode alert instead.
            if (barcode!!.isNotEmpty()) {
                val intent = Intent(mContext, InvoiceBarcodeActivity::class.java).apply {
                    putExtra(mApplicationKey.barcode, barcode)
                }
                startActivity(intent)
            } else {
                callDisMissDialogFragment(mUtils.getTextCurrentLanguage(
                    mLanguageKey.myunit_alert_nobarcode))
            }
        }
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

    /**
     * Called when the dialog's OK button is pressed; nothing further happens here.
     */
    override fun dismissDialogBtnOkClick() {

    }

    private fun callDisMissDialogFragment(validMessage: String) {
        val dismissDialog = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(
                mLanguageKey.button_ok))
            .build()
        // Setting this fragment as target with request code 1 is what lets the dialog reach
        // dismissDialogBtnOkClick.
        dismissDialog.setTargetFragment(this, 1)
        // The class name doubles as the dialog's fragment tag.
        dismissDialog.show(fragmentManager!!, fragmentName)
    }

}
