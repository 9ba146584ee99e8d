/*
 * Shows a grid of promotions to users who are not customers and opens the detail screen of the one
 * tapped. onCreate takes the context from Contextor, then onCreateView inflates the layout.
 * initInstances wires up the swipe refresh, grid and click handler, then starts the first fetch.
 * fetchHomeList asks apiController for the home list and passes the promotion array to
 * setupPromotion, which fills the list the adapter was built with. A failed request shows an alert
 * with a single OK button.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.AdvertisementDetailActivity
import com.solbezo.customerportal.adapter.MainPromotionAdapter
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.SpacesItemDecoration
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.PromotionHomeListModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MainNonCustomerFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * The class name serves both as the log tag and as the tag of the alert dialog.
     */
    private val fragmentName = this.javaClass.name

    private var mRootView: View? = null
    private var mApiKey: ApiKey = ApiKey()
    /**
     * This is set in onCreate, before onCreateView needs it for the adapter and layout manager,
     * and the !! uses below rely on that order.
     */
    private var mContext: Context? = null
    private var mUtils: Utils = Utils()
    private var mLanguageKey: LanguageKey = LanguageKey()
    private var mApplicationKey: ApplicationKey = ApplicationKey()

    private var promotionAdapter: MainPromotionAdapter? = null
    /**
     * The adapter is built with this list. A refresh clears it, setupPromotion appends to it, and
     * click positions index into it.
     */
    private var promotionHomeListModel: ArrayList<PromotionHomeListModel>? = null
    private var mLayoutManager: GridLayoutManager? = null

    /**
     * The alert shown on request errors needs no action on OK, so this is left empty.
     */
    override fun dismissDialogBtnOkClick() {}

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.instance.context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        mUtils.setColorSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh))
        // The loading indicator is switched on here and switched off by both the success and the
        // error branch of the fetch callback.
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), true)

        promotionHomeListModel = ArrayList()
        promotionAdapter = MainPromotionAdapter(mContext!!, promotionHomeListModel!!)

        mLayoutManager = GridLayoutManager(mContext, mUtils.gridPromotionColumn)

        val dividerItemDecoration = SpacesItemDecoration(5)
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = promotionAdapter

        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // The list is cleared and the adapter notified before the refetch, so new results are
            // not appended after the old ones.
            promotionHomeListModel!!.clear()
            promotionAdapter!!.notifyDataSetChanged()
            fetchHomeList()
        }

        promotionAdapter!!.setOnItemClickListener(object : MainPromotionAdapter.ItemListClick {
            override fun getNewsListPosition(position: Int) {
                mUtils.printLog(fragmentName, "", promotionHomeListModel!![position].projectId!!)
                val i = Intent(mContext!!, AdvertisementDetailActivity::class.java)
                // The detail screen receives the projectId that setupPromotion read from the keyid
                // field, under the advertisementId key.
                i.putExtra(mApplicationKey.advertisementId, promotionHomeListModel!![position].projectId!!)
                startActivity(i)
            }
        })

        // The first load starts as soon as the view is built, and later loads come only from
        // pull-to-refresh.
        fetchHomeList()
    }

    private fun fetchHomeList() {
        apiController.homeList(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", "" + response.toString())
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)

                // Each key goes through keyLowerCase before lookup. A missing header object gives
                // null, which is what isResponseSuccess then receives.
                val responseObject = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))

                if (mUtils.isResponseSuccess(responseObject)) {

                    // Only a success header reaches this point. Otherwise the list is left as it
                    // was, which is empty after a pull-to-refresh.
                    val arrPromotion = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)).optJSONArray(mUtils.keyLowerCase(mApiKey.promotion))
                    setupPromotion(arrPromotion)
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                mUtils.printLog(fragmentName, "volleyError", "" + volleyError.toString())
                // The alert text comes from errorMessage(), and the VolleyError itself is only
                // logged.
                callDisMissDialogFragment(mUtils.errorMessage())

            }
        })
    }

    private fun setupPromotion(arrPromotion: JSONArray) {
        try {
            // An empty array adds nothing and leaves the list unchanged.
            if (arrPromotion.length() > 0) {
                mUtils.printLog(fragmentName, "arrPromotion length", "" + arrPromotion.length())
                for (x in 0 until arrPromotion.length()) {
                    val mModel = PromotionHomeListModel(13)

                    val jsonObject = arrPromotion.getJSONObject(x)
                    mModel.projectId = jsonObject.optString(mUtils.keyLowerCase(mApiKey.keyid))
                    mModel.projectName = jsonObject.optString(mUtils.keyLowerCase(mApiKey.title))
                    // If the image object is absent, the safe call yields null and image640 falls
                    // back to an empty string.
                    mModel.image640 = jsonObject.optJSONObject(mUtils.keyLowerCase(mApiKey.image))?.optString(mUtils.keyLowerCase(mApiKey.image640)) ?: ""

                    promotionHomeListModel!!.add(mModel)
                    // The adapter is notified after every appended item, so an array of n elements
                    // triggers n full refreshes.
                    promotionAdapter!!.notifyDataSetChanged()
                }
            }
        } catch (e: JSONException) {
            // A JSONException, such as a non-object element, ends the loop, and the items added
            // before it stay in the list.
            e.printStackTrace()
        }
    }

    private fun callDisMissDialogFragment(validMessage: String) {
        val dialogFragment = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        // This fragment becomes the dialog's target with request code 1, and it implements the
        // dialog's OnInputSelected callback.
        dialogFragment.setTargetFragment(this, 1)
        // The alert is shown only while a fragment manager is available, and otherwise the message
        // is dropped.
        fragmentManager?.let { dialogFragment.show(it, fragmentName) }
    }

    /**
     * onCreate calls this only when a saved state exists, and nothing is restored from it.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }

    companion object {
        fun newInstance(): MainNonCustomerFragment {
            val fragment = MainNonCustomerFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        // Restore Instance State here
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_non_customer, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }
}
