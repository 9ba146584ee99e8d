/*
 * Shows a paged, pull-to-refresh grid of paid receipts for the current contract, and opens a
 * receipt's URL in an outside viewer when its download button is tapped. onCreateView inflates the
 * layout, then initInstances wires the RecyclerView, adapter, endless-scroll listener and swipe
 * refresh, and requests page 0. Each fetchApi response either appends parsed receipts to the
 * shared models list and notifies the adapter, or shows a one-button alert dialog. models and
 * adapter are created in initInstances before any fetch starts, and every callback reaches them
 * through !!.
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
import com.solbezo.customerportal.adapter.ReceiptListAdapter
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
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

/**
 * Implements OnInputSelected so the alert built in callDissMissDialogFragment, which targets this
 * fragment, has a fragment to call back into.
 */
class MyUnitPaidHistoryFragment : Fragment() ,ShowAlertDismisDialogFragment.OnInputSelected{
    private var mContext: Context? = null
    private val fragmentName = javaClass.name
    private var mRootView: View? = null
    /**
     * Page number sent on the first load and on every swipe refresh; later pages come from the
     * scroll listener's own counter.
     */
    private var initCurrentPage = 0


    private var mApplicationKey = ApplicationKey()
    private var mLanguageKey = LanguageKey()
    private var mApiKey = ApiKey()
    private var mUtils = Utils()
    private var mAnalyticKey = AnalyticKey()

    /*** Recycler Item */
    private var adapter: ReceiptListAdapter? = null
    /**
     * Null until initInstances; grown by setupResponseData and emptied by a swipe refresh.
     */
    private var models: ArrayList<MyUnitReceiptModel>? = null
    /**
     * Typed as LinearLayoutManager but set to a GridLayoutManager, which is a subclass, so it can
     * also be handed to EndlessRecyclerOnScrollListener.
     */
    private var layoutManager: LinearLayoutManager? = null

    companion object {
        /**
         * The arguments bundle is left empty; nothing in this class reads it.
         */
        fun newInstance(): MyUnitPaidHistoryFragment {
            val fragment = MyUnitPaidHistoryFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before any restore so mContext is already set when later steps use it.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_myunit_invoice, container, false)
        initInstances(view, savedInstanceState)
        return view
    }
    private fun init(savedInstanceState: Bundle?) {
        // The context comes from the Contextor singleton, not from the host activity; it feeds the
        // adapter and the grid layout manager.
        mContext = Contextor.getInstance().context
    }
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        // Init 'View' instance(s) with rootView.

        // Set Properties
        mRootView = rootView
        mUtils.setColorSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh))
        // The spinner is shown here and hidden only in the fetchApi callbacks, on success or
        // error.
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), true)


        // RecyclerView
        models = ArrayList()
        // The adapter receives the models list; every later add or clear on models is followed by
        // notifyDataSetChanged.
        adapter = ReceiptListAdapter(mContext!!, models!!)



        /** Edit Toolbar text layout */
        val tvToolbar = requireActivity().findViewById<TextView>(R.id.tvToolbarLogin)
        // The toolbar title lives in the host activity's layout, so it is looked up through
        // requireActivity.
        tvToolbar.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_paidhistory)

        // The column count is whatever getGridInvoiceColumn returns.
        layoutManager = GridLayoutManager(this.mContext, mUtils.getGridInvoiceColumn())

        // recycleview
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecoration(5));
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true);
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        //--- Fetch api
        fetchApi(initCurrentPage.toString());

        // Event name and second value are both the receipt key followed by the stored contract id.
        mUtils.sendAnalytics(
            requireActivity(),
            mAnalyticKey.keyContractReceipt+preferences.getContractId(),
            mAnalyticKey.keyContractReceipt+preferences.getContractId(),
            mAnalyticKey.propContract)

        // adapter listener
        this@MyUnitPaidHistoryFragment.adapter!!.setOnItemClickListener(object : ReceiptListAdapter.MyReceiptClick {
                override fun onItemClick(position: Int) {

                }

                override fun onClickBtnDownloadReceipt(position: Int) {
                    // The !! on contractId and receipt_url assume both were filled in by
                    // setupResponseData.
                    mUtils.printLog(fragmentName,"adapter onClickBtnDownloadReceipt",models!!.get(position).contractId!!)
                    mUtils.printLog(fragmentName,"adapter onClickBtnDownloadReceipt",models!!.get(position).receipt_url!!)
                    // ACTION_VIEW lets the system choose an app able to open the receipt URL.
                    val uri: Uri = Uri.parse(models!!.get(position).receipt_url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }

            })

        // load more
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager!!) {

            // The page number comes from the scroll listener, and its rows are appended after
            // those already shown.
            override fun onLoadMore(current_page: Int) {
                fetchApi(current_page.toString());
            }
        })

        // [START swipe_refresh_setup]
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK);
        // Set up the layout swipRefresh
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Clear the list and reload from the first page
                this@MyUnitPaidHistoryFragment.models!!.clear()
                // Notifying before the refetch removes old rows from screen at once instead of
                // leaving them until page 0 returns.
                this@MyUnitPaidHistoryFragment.adapter!!.notifyDataSetChanged()
                fetchApi(initCurrentPage.toString())

            }
        })
        // [END swipe_refresh_setup]

    }


    //========== Region Fetch Api ===========/
    private fun fetchApi(currentPage: String){
        // Both callbacks hide the spinner first, so a failed request never leaves it spinning.
        apiController.myUnitPaidHistory(currentPage,object : VolleyResponseCallback{
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), false)
                mUtils.printLog(fragmentName,"response",response.toString())
                try {
                    // The header object, read under a lower-cased key, decides success; only then
                    // is the body array parsed.
                    if(mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))){
                        setupResponseData(response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody)))
                    }else{
                        // On a failed header the list is left untouched and a generic error
                        // message is shown.
                        callDissMissDialogFragment(mUtils.errorMessage())
                    }
                }catch (e : JSONException){
                    e.printStackTrace()
                    callDissMissDialogFragment(mUtils.errorMessage())
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), false)
                callDissMissDialogFragment(mUtils.errorMessage())
            }

        });
    }


    private fun callDissMissDialogFragment(validMessage : String){
        val dialog = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialog.setTargetFragment(this,1)
        // If the fragment has no fragmentManager, for example after detaching, no dialog is shown.
        fragmentManager?.let { dialog.show(it, fragmentName) }
    }
    /**
     * Tapping OK needs no follow-up here; the dialog only informs.
     */
    override fun dismissDialogBtnOkClick() {
    }


    private fun setupResponseData(arrBody : JSONArray){
        try {
            // An empty array gives the range 0..-1, so the loop is skipped and the list stays as
            // it was.
            for(idx in 0..(arrBody.length() -1)){
                val modelObj : MyUnitReceiptModel = MyUnitReceiptModel(8)
                val objItem = arrBody.optJSONObject(idx)

                // Each field is read with optString under a lower-cased key from ApiKey.
                modelObj.termId = objItem.optString(mUtils.keyLowerCase(mApiKey.term_id))
                modelObj.contractId = objItem.optString(mUtils.keyLowerCase(mApiKey.contractid))
                modelObj.peroid = objItem.optString(mUtils.keyLowerCase(mApiKey.period))
                modelObj.duedate = objItem.optString(mUtils.keyLowerCase(mApiKey.duedate))
                modelObj.rdate = objItem.optString(mUtils.keyLowerCase(mApiKey.rdate))
                // The amount is passed through checkIsNullOrEmpty and then formatted by
                // formatCurrency for display.
                modelObj.amount = mUtils.formatCurrency(mUtils.checkIsNullOrEmpty(objItem.optString(mUtils.keyLowerCase(mApiKey.amount))))
                modelObj.receipt_url = objItem.optString(mUtils.keyLowerCase(mApiKey.receipt_url))
                modelObj.receiptid = objItem.optString(mUtils.keyLowerCase(mApiKey.receiptid))

                models!!.add(modelObj)
                // The adapter is notified once per added row, not once per page.
                adapter!!.notifyDataSetChanged()
            }
            // The check covers the whole list, not just this page: a refresh whose page 0 returns
            // no rows shows the not-found dialog, while an empty later page after rows were loaded
            // shows nothing.
            if(models!!.isEmpty())
                callDissMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.cannotfind))
        }catch (e : JSONException){
            e.printStackTrace()
            // A parse failure keeps any rows already added in this loop and shows the generic
            // error.
            callDissMissDialogFragment(mUtils.errorMessage())
        }
    }
    //========== #End Region Fetchapi ===========/

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }
}
