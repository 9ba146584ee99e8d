/*
 * Shows a grid of hot deals loaded page by page from the API, with pull-to-refresh and endless
 * scrolling, and opens a detail screen when a deal is tapped. onCreateView hands the inflated
 * layout to initInstances, which wires the RecyclerView, adapter, scroll and refresh listeners and
 * then requests the first page. fetchApi calls apiController.hotDealList, and when the response
 * header passes it gives the body array to setupResponseData. That method appends one
 * HotdealListModel per element to the list the adapter displays. onResume switches the host
 * activity's toolbar to a text-only hot deal title.
 */
package com.solbezo.customerportal.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.HotdealDetailActivity
import com.solbezo.customerportal.adapter.HotdealAdapter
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
import com.solbezo.customerportal.view.model.HotdealListModel

import kotlinx.android.synthetic.main.fragment_hotdeal.view.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HotdealFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * Page number sent for the first load and for each pull-to-refresh; later pages come from the
     * scroll listener's own counter.
     */
    private var init_page = 0
    private var mContext: Context? = null
    private var mHotdealAdapter: HotdealAdapter? = null
    /**
     * Created in initInstances and passed to HotdealAdapter; the fragment adds to and clears it
     * and then calls notifyDataSetChanged on that adapter.
     */
    private var mHotdealListModel: ArrayList<HotdealListModel>? = null
    private var mRootView: View? = null
    /**
     * Used both as the log tag in fetchApi and as the tag of the alert dialog.
     */
    private val fragmentName = javaClass.name
    private var mLanguageKey = LanguageKey()
    private var mApiKey = ApiKey()
    private var mApplicationKey = ApplicationKey()
    private var mUtils = Utils()
    private var analyticKey = AnalyticKey()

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
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_hotdeal, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        // Context comes from the Contextor singleton, not the host activity; it is later used to
        // build the adapter, the detail Intent and resource strings.
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        mUtils.setColorSwipRefresh(mRootView!!.swipeRefresh)
        // The spinner is shown before the first request and hidden in both fetchApi callbacks.
        mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, true)
        // A fresh empty list is made each time the view is created, so a recreated view reloads
        // from the first page.
        mHotdealListModel = ArrayList()
        mHotdealAdapter = HotdealAdapter(mContext!!, mHotdealListModel!!)
        // The same manager is handed to the scroll listener below, so it reads positions from this
        // grid.
        val manager = GridLayoutManager(mContext, mUtils.modelGridColumn)
        mRootView!!.rvHotdeal.addItemDecoration(
                SpacesItemDecoration(5)
        )
        mRootView!!.rvHotdeal.layoutManager = manager
        mRootView!!.rvHotdeal.setHasFixedSize(true)
        mRootView!!.rvHotdeal.adapter = mHotdealAdapter
        mRootView!!.rvHotdeal.addOnScrollListener(object :
                EndlessRecyclerOnScrollListener(manager) {
            override fun onLoadMore(current_page: Int) {
                // The listener supplies the page number as an Int, and it is sent to the API as a
                // string.
                fetchApi(current_page.toString())
            }
        })
        mHotdealAdapter!!.setOnItemClickListener(object : HotdealAdapter.HotdealItemClick {
            override fun getHotdealListPosition(position: Int) {
                val intent = Intent(mContext, HotdealDetailActivity::class.java)
                // The position indexes mHotdealListModel, and the hotdealId is passed under the
                // projectId extra key.
                intent.putExtra(mApplicationKey.projectId, mHotdealListModel!![position].hotdealId)
                startActivity(intent)
            }
        })


        // Set after mUtils.setColorSwipRefresh, so these are the last colors applied to the
        // spinner.
        mRootView!!.swipeRefresh.setColorSchemeColors(Color.BLACK)
        mRootView!!.swipeRefresh.setOnRefreshListener {
            // The list is cleared before page 0 is fetched again, so refreshed items replace the
            // old ones rather than being appended.
            mHotdealListModel!!.clear()
            mHotdealAdapter!!.notifyDataSetChanged()
            fetchApi(init_page.toString())
        }

        fetchApi(init_page.toString())

        mUtils.sendAnalytics(
                requireActivity(),
                analyticKey.keyHotdealList,
                analyticKey.keyHotdealList,
                analyticKey.propHotdeal
        )

    }

    /**
     * Does not clear the list; results are appended, so callers clear it first when they need a
     * fresh load. If the header check fails, nothing is added and no dialog appears.
     */
    fun fetchApi(page: String) {
        apiController.hotDealList(
            page,
            object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {
                    mUtils.printLog(fragmentName, "response", response.toString())
                    // The spinner is hidden before parsing, so it stops whether or not parsing
                    // succeeds.
                    mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
                    try {
                        val header = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                        if (mUtils.isResponseSuccess(header)) {
                            val arrBody =
                                response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                            // A missing body becomes an empty array, which leads to the "cannot
                            // find" dialog if nothing has been loaded yet.
                            setupResponseData(arrBody ?: JSONArray())
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        callDissMissDialogFragment(mUtils.errorMessage())
                    }
                }

                // Network failures hide the spinner, log the error and show the generic error
                // message.
                override fun onResponseError(volleyError: VolleyError) {
                    mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
                    mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                    callDissMissDialogFragment(mUtils.errorMessage())
                }
            })
    }


    @SuppressLint("ResourceType")
    private fun callDissMissDialogFragment(validMessage: String) {
        val shortAlert: ShowAlertDismisDialogFragment =
                ShowAlertDismisDialogFragment.Builder()
                        .setAlertMessage(validMessage)
                        .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                        .build()
        // With this fragment as the target, the dialog can call back through OnInputSelected,
        // which is why dismissDialogBtnOkClick exists.
        shortAlert.setTargetFragment(this, 1)
        // If the fragment is not attached to a manager, no dialog is shown.
        fragmentManager?.let { shortAlert.show(it, fragmentName) }
    }

    /**
     * Fields are read with optString, so a missing key gives an empty string rather than an
     * exception. Only getJSONObject can throw here, and when it does, items added earlier stay in
     * the list.
     */
    private fun setupResponseData(arrBody: JSONArray) {
        try {
            if (arrBody.length() > 0) {
                for (i in 0 until arrBody.length()) {
                    val mModelHot = HotdealListModel(11)
                    val jHot = arrBody.getJSONObject(i)
                    mModelHot.hotdealId = jHot.optString(mUtils.keyLowerCase(mApiKey.keyid))
                    mModelHot.hotdealProjectName =
                        jHot.optString(mUtils.keyLowerCase(mApiKey.project_name))
                    mModelHot.hotdealType = jHot.optString(mUtils.keyLowerCase(mApiKey.keytype))
                    mModelHot.hotdealAreal = jHot.optString(mUtils.keyLowerCase(mApiKey.area))
                    mModelHot.hotdealBedroom = jHot.optString(mUtils.keyLowerCase(mApiKey.bedroom))
                    mModelHot.hotdealBathroom =
                        jHot.optString(mUtils.keyLowerCase(mApiKey.bathroom))
                    mModelHot.livingroom = jHot.optString(mUtils.keyLowerCase(mApiKey.livingroom))
                    mModelHot.caramount = jHot.optString(mUtils.keyLowerCase(mApiKey.caramount))
                    mModelHot.hotdealPrice =
                        jHot.optString(mUtils.keyLowerCase(mApiKey.special_price))
                    mModelHot.hotdealLocation =
                        jHot.optString(mUtils.keyLowerCase(mApiKey.location))
                    // Show a dash when no BTS station is given
                    val bts = jHot.optString(mUtils.keyLowerCase(mApiKey.bts))
                    // Example: an empty bts value stores the dash string resource, while "Asok"
                    // would be stored as is.
                    if (bts.isNotEmpty()) {
                        mModelHot.hotdealBts = bts
                    } else {
                        mModelHot.hotdealBts = mContext!!.resources.getString(R.string.dash)
                    }

                    // The 640 image URL sits inside a nested image object; if that object is
                    // absent, the field becomes an empty string.
                    mModelHot.image640 =
                        jHot.optJSONObject(mUtils.keyLowerCase(mApiKey.image))?.optString(
                            mUtils.keyLowerCase(
                                mApiKey.image640
                            )
                        ) ?: ""
                    mModelHot.hotdealUnitName =
                        jHot.optString(mUtils.keyLowerCase(mApiKey.unitname))

                    mModelHot.hotdealProjectType = jHot.optString(mApiKey.project_type)

                    mHotdealListModel!!.add(mModelHot)
                    mHotdealAdapter!!.notifyDataSetChanged()
                }
            }
            // The check is on the whole list, so an empty later page does not trigger the dialog
            // while earlier items remain.
            if(mHotdealListModel!!.isEmpty()){
                callDissMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.cannotfind))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Parse failures here use mUtils.alertMessageNotLoadData instead of
            // callDissMissDialogFragment.
            mUtils.alertMessageNotLoadData()
        }
    }

    override fun onResume() {
        // Runs on every resume, so the toolbar is set up again after returning from the detail
        // screen. It hides the login, no-login and logout bars and shows the text-only bar with
        // the hot deal title.
        super.onResume()

        requireActivity().findViewById<RelativeLayout>(R.id.constMainLogin).visibility = View.GONE
        requireActivity().findViewById<RelativeLayout>(R.id.constMainNoLogin).visibility = View.GONE
        requireActivity().findViewById<ConstraintLayout>(R.id.constMainTextOnly).visibility = View.VISIBLE
        requireActivity().findViewById<ConstraintLayout>(R.id.constLogout).visibility = View.GONE
        requireActivity().findViewById<TextView>(R.id.tvToolbarTextOnly).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.home_title_hotdeal)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {}

    /**
     * Tapping OK only closes the dialog; the fragment takes no further action.
     */
    override fun dismissDialogBtnOkClick() {

    }

    companion object {
        fun newInstance(): HotdealFragment {
            // The fragment is created with an empty arguments bundle, since nothing in the
            // fragment reads its arguments.
            val fragment = HotdealFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
