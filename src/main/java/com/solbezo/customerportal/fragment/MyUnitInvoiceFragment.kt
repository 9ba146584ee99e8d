/*
 * Shows the contract's unpaid invoices in a grid, loaded page by page through
 * apiController.myUnitInvoice and appended to one shared models list that the InvoiceListAdapter
 * displays. onCreate must run first so that mContext is set before onCreateView builds the
 * adapter, which happens in the fragment lifecycle. Swipe-to-refresh empties the list and reloads
 * the first page, and the endless scroll listener requests later pages. Row taps open the upload
 * screen or the payment-method screen, or fetch the last bill's URL and open it. Failed loads show
 * a ShowAlertDismisDialogFragment targeted at this fragment.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.activity.MyUnitPaymentMethodActivity
import com.solbezo.customerportal.activity.SendReceiptActivity
import com.solbezo.customerportal.adapter.InvoiceListAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.EndlessRecyclerOnScrollListener
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.SpacesItemDecoration
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.MyUnitReceiptModel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyUnitInvoiceFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {


    /**
     * Used both as the log tag and as the tag of every alert dialog shown here.
     */
    private val fragmentName = javaClass.name
    private var mRootView: View? = null
    private var mContext: Context? = null
    private var mApplicationKey: ApplicationKey = ApplicationKey()
    private var mLanguageKey : LanguageKey = LanguageKey()
    private var mApiKey      : ApiKey      = ApiKey()
    private var mUtils       : Utils       = Utils()
    private var mAnalyticKey : AnalyticKey = AnalyticKey()
    private var adapter: InvoiceListAdapter? = null
    /**
     * Nothing shown here changes this value, so both the first load and every refresh request page
     * "0".
     */
    private var initCurrentPage: Int = 0
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Holds the rows behind the adapter. The click handlers index into it by adapter position, so
     * it must stay in step with what the adapter shows.
     */
    private var models = ArrayList<MyUnitReceiptModel>()


    companion object {
        // Attaches an empty argument Bundle; the fragment reads no arguments.
        fun newInstance(): MyUnitInvoiceFragment {
            val fragment = MyUnitInvoiceFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun dismissDialogBtnOkClick() {

    }

    /**
     * init runs before any restore because initInstances later dereferences mContext with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_myunit_invoice, container, false)

        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {

        mContext = Contextor.getInstance().getContext()
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        // Init Views
        mRootView = rootView

        // The spinner stays visible until a response arrives. setupResponseData and every failure
        // path in fetchApi turn it off.
        mUtils.setColorSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh))
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), true)

        // A fresh list is created before the adapter so that the adapter and this field hold the
        // same instance. Each time the view is created, earlier rows are dropped and a new adapter
        // replaces the old one.
        models = ArrayList<MyUnitReceiptModel>()
        adapter = InvoiceListAdapter(mContext!!, models)

        // The title view belongs to the host activity, not this fragment's layout, so that
        // activity's layout must contain tvToolbarLogin.
        val textLogin = requireActivity().findViewById<TextView>(R.id.tvToolbarLogin)
        textLogin.text = mUtils.getTextCurrentLanguage(mLanguageKey.getMyunit_label_unpaidbill())

        // GridLayoutManager extends LinearLayoutManager, which is why it fits the field type that
        // EndlessRecyclerOnScrollListener receives.
        layoutManager = GridLayoutManager(mContext, mUtils.getGridInvoiceColumn())
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecoration(5))
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // First page request, made right after the view is built.
        fetchApi(initCurrentPage.toString())

        // -------------- start google analytic -----------

        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.getKeyContractInvoice() + preferences.getContractId(), mAnalyticKey.getKeyContractInvoice() + preferences.getContractId(), mAnalyticKey.getPropContract())

        // -------------- end google analytic -----------

        adapter!!.setOnItemClickListener(object : InvoiceListAdapter.MyReceiptClick {
            // The position is ignored, and SendReceiptActivity starts without extras.
            override fun onClickTvUpload(position: Int) {

                val intent = Intent(mContext, SendReceiptActivity::class.java)
                startActivity(intent)
            }

            override fun onClickTvInvoice(position: Int) {

                // The !! makes a null barcode throw here, before any activity starts.
                mUtils.printLog(fragmentName, "adapter onClickTvInvoice", models[position].getBarcode()!!)
                // The tapped row's barcode, contract id and term id travel as extras under the key
                // names supplied by ApplicationKey.
                val intent = Intent(mContext, MyUnitPaymentMethodActivity::class.java)
                intent.putExtra(mApplicationKey.getBarcode(), models[position].getBarcode())
                intent.putExtra(mApplicationKey.getContractId(), models[position].getContractId())
                intent.putExtra(mApplicationKey.getTermId(), models[position].getTermId())
                startActivity(intent)
            }

            override fun onClickDetail(position: Int) {

                // The !! means a row with a null contract id throws instead of requesting a bill.
                mUtils.printLog(fragmentName, "adapter onClickDetail", models[position].getContractId()!!)
                downloadInvoiceLastBill(models[position].getContractId()!!)
            }

            override fun onItemClick(position: Int) {


            }
        })

        // Setup refresh listener which triggers new data loading
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        // The rows are cleared and the adapter notified before refetching. Otherwise page 0 would
        // be appended after the old rows and show them twice.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                models.clear()
                adapter!!.notifyDataSetChanged()
                fetchApi(initCurrentPage.toString())
            }
        })

        // Add the scroll listener
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager!!) {
            override fun onLoadMore(current_page: Int) {

                // The page number comes from the listener and is sent as a string, the same form
                // as the initial "0".
                fetchApi(current_page.toString())
            }
        })
    }


    // Api ===========================================================================================
    private fun downloadInvoiceLastBill(contractId: String) {

        // Success requires status 1 and a message that equals "success" ignoring case once periods
        // are removed, so "Success." passes and "success!" fails. The data field is then parsed as
        // a URI and opened with ACTION_VIEW. isAdded guards against a reply that arrives after the
        // fragment has left its activity, where startActivity would throw. A missing key raises
        // JSONException, which is only printed, so the user sees nothing.
        apiController.myUnitInvoiceLastBill(contractId, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {

                mUtils.printLog(fragmentName, "response", response.toString())

                try {
                    val status = response.getInt("status")

                    if (status == 1 && response.getString("message").replace(".", "").equals("success", true)) {

                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(response.getString("data")))
                        if (isAdded) startActivity(intent)
                    } else {

                        mUtils.alertMessageNotLoadData()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            // Network failures for the bill are only logged, with no dialog.
            override fun onResponseError(volleyError: VolleyError) {

                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
            }
        })
    }


    private fun fetchApi(currentPage: String) {

        // The header object is looked up under the lower-cased header key and judged by
        // isResponseSuccess. Only then is the body array under keybody handed to
        // setupResponseData.
        apiController.myUnitInvoice(currentPage, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {

                mUtils.printLog(fragmentName, "response", response.toString())

                try {

                    if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {

                        setupResponseData(response.optJSONArray(mApiKey.keybody))
                    } else {

                        // Whether from a failed header, a JSON error or a network error, every
                        // failure path here hides the spinner and shows the same localized error
                        // dialog.
                        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                        callDissMissDialogFragment(mUtils.errorMessage())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()

                    mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                    callDissMissDialogFragment(mUtils.errorMessage())
                }

            }

            override fun onResponseError(volleyError: VolleyError) {

                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())

                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                callDissMissDialogFragment(mUtils.errorMessage())
            }
        })
    }


    // DISPLAY ALERT DISSMISS ALERT DIALOG FRAGMENT ---------------------------------------------------------------------------------------------------
    private fun callDissMissDialogFragment(validMessage: String) {

        // The dialog's button text comes from the current language, and the message is whatever
        // the caller passes.
        val alertDialogFragment = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
                .build()

        // Targeting this fragment with request code 1 lets the dialog reach it through
        // OnInputSelected.
        alertDialogFragment.setTargetFragment(this, 1)
        // Nothing is shown if this fragment is no longer attached when the reply arrives.
        fragmentManager?.let { alertDialogFragment.show(it, fragmentName) }
    }

    /**
     * Rows are appended, never replaced, so each page adds to the list. Only onRefresh or a new
     * view empties it.
     */
    private fun setupResponseData(arrBody: JSONArray) {

        // The spinner is hidden before parsing, so it also disappears for an empty page.
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)

        try {

            for (i in 0 until arrBody.length()) {

                val model = MyUnitReceiptModel(8)
                val jsonObject = arrBody.optJSONObject(i)

                // Each field is read under the lower-cased ApiKey name. optString returns an empty
                // string for a missing key rather than throwing.
                model.setTermId(jsonObject.optString(mUtils.keyLowerCase(mApiKey.term_id)))
                model.setContractId(jsonObject.optString(mUtils.keyLowerCase(mApiKey.contract_id)))
                model.setPeroid(jsonObject.optString(mUtils.keyLowerCase(mApiKey.period)))
                model.setDuedate(jsonObject.optString(mUtils.keyLowerCase(mApiKey.duedate)))
                // The amount passes through checkIsNullOrEmpty before formatCurrency.
                model.setAmount(mUtils.formatCurrency(mUtils.checkIsNullOrEmpty(jsonObject.optString(mUtils.keyLowerCase(mApiKey.amount)))))
                model.setBarcode(jsonObject.optString(mUtils.keyLowerCase(mApiKey.barcode)))
                model.setApprovestatus(jsonObject.optString(mUtils.keyLowerCase(mApiKey.approvestatus)))

                models.add(model)
                // The adapter is notified once per appended row, inside the loop.
                adapter!!.notifyDataSetChanged()
            }

            // The check covers the whole list, not this page. For example, if page 0 added 3 rows
            // and page 1 returns none, no "cannot find" dialog appears.
            if (models.isEmpty()) {
                callDisMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.getCannotfind()))
            }

        } catch (e: JSONException) {
            // Rows added before the failure stay in the list. The user gets the generic not-loaded
            // alert rather than a dialog.
            e.printStackTrace()
            mUtils.alertMessageNotLoadData()
        }
    }
    /**
     * Builds and shows the same alert as callDissMissDialogFragment; setupResponseData uses it for
     * the empty-result message.
     */
    private fun callDisMissDialogFragment(validMessage: String) {

        val alertDialogFragment = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
                .build()

        alertDialogFragment.setTargetFragment(this, 1)
        fragmentManager?.let { alertDialogFragment.show(it, fragmentName) }
    }

    /**
     * Called from onCreate only when a saved Bundle exists. Nothing is read from it, so the rows
     * come back through the fetch made in initInstances.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }




}
