/*
 * Shows the contact list from the backend in a RecyclerView, with pull-to-refresh to reload it.
 * onCreate takes a context from Contextor. onCreateView inflates the layout, and initInstances
 * wires the refresh indicator, adapter, toolbar title and item clicks, then starts the first
 * fetch. fetchContactList's callback turns the header/body JSON into ContactListModel entries and
 * appends them to listModels, the list also given to the adapter. Item clicks read listModels by
 * position to open a map screen or the phone dialer.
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.solbezo.customerportal.getApiController
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.ContactMapActivity
import com.solbezo.customerportal.adapter.ContactListAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.model.ContactListModel
import org.json.JSONException
import org.json.JSONObject

class ContactFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

    /**
     * Runtime class name, used as the log tag for every printLog call here.
     */
    private val fragmentName = this.javaClass.name
    private var mRootView: View? = null
    /**
     * Set in init from Contextor during onCreate, which runs before onCreateView, so the later !!
     * uses find it assigned.
     */
    private var mContext: Context? = null
    private var mApiKey: ApiKey = ApiKey()
    private var mUtils: Utils = Utils()
    private var mAnalyticKey: AnalyticKey = AnalyticKey()
    private var mApplicationKey: ApplicationKey = ApplicationKey()
    private var mLanguageKey: LanguageKey = LanguageKey()

    /**
     * Null until initInstances creates it. Refresh clears it, each fetch appends to it, and click
     * handlers index it by adapter position.
     */
    private var listModels: ArrayList<ContactListModel>? = null
    private var adapter: ContactListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)

        if (savedInstanceState != null) {
            // Only runs when the system recreates the fragment with saved state; the restore hook
            // currently does nothing.
            onRestoreInstanceState(savedInstanceState)
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_contact, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context

    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        mUtils.setColorSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh))
        // The indicator stays visible until either fetch callback turns it off.
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), true)

        listModels = ArrayList<ContactListModel>()
        // The adapter gets listModels, and later changes to that list are followed by
        // notifyDataSetChanged calls.
        adapter = ContactListAdapter(mContext!!, listModels!!)

        //Set Title Custom Toolbar
        val tvToolbar = requireActivity().findViewById<TextView>(R.id.tvToolbarLogin)
        // The toolbar belongs to the host activity, so requireActivity throws if the fragment is
        // not attached at this point.
        tvToolbar.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_phonebook)

        // The first load starts here. Its results are appended to listModels whenever the callback
        // arrives.
        fetchContactList()

        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                .setColorSchemeColors(Color.BLACK)
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // Clearing first keeps the reloaded rows from being appended after the old
                        // ones. Notifying right away keeps the adapter in step with the emptied
                        // list.
                        listModels!!.clear()
                        adapter!!.notifyDataSetChanged()

                        fetchContactList()
                    }
                })

        // A grid with a span count of 1 lays items out as a single vertical column.
        layoutManager = GridLayoutManager(mContext, 1)
        mRootView!!.findViewById<RecyclerView>(R.id.rvContact).layoutManager = layoutManager
        mRootView!!.findViewById<RecyclerView>(R.id.rvContact).setHasFixedSize(true)
        mRootView!!.findViewById<RecyclerView>(R.id.rvContact).adapter = adapter
        mRootView!!.findViewById<RecyclerView>(R.id.rvContact).addItemDecoration(
                DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))

        adapter!!.setOnItemClickListener(object : ContactListAdapter.ContactListClick {
            override fun onClickivToMap(position: Int) {
                val intent = Intent(mContext!!, ContactMapActivity::class.java)
                // Extras are keyed by the ApiKey names, which are also used to parse the response,
                // with the row's name and coordinates from listModels.
                intent.putExtra(mApiKey.contactName!!, listModels!!.get(position).contactName)
                intent.putExtra(mApiKey.contactLat!!, listModels!!.get(position).lat)
                intent.putExtra(mApiKey.contactLng!!, listModels!!.get(position).lng)
                startActivity(intent)
            }

            override fun onClickivToDial(position: Int) {
                mUtils.printLog(fragmentName, "ACTION_DIAL", listModels!!.get(position).tel!!)
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                val intent1 = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${listModels!!.get(position).tel}"))
                startActivity(intent1)
            }
        })


    }


    ///Loading Fetch Contact Backend
    private fun fetchContactList() {
        getApiController().contactList(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                // The spinner is hidden before the header is checked, so it also stops when the
                // header reports failure.
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)

                // Response keys are passed through keyLowerCase before lookup, so the JSON is read
                // with the lowercased form of each ApiKey name.
                val mJoHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                if (mUtils.isResponseSuccess(mJoHeader)) {
                    val mJaBody = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                    // An empty body leaves the list empty and shows no message.
                    if (mJaBody.length() > 0) {
                        try {
                            for (i in 0 until mJaBody.length()) {
                                val listModel = ContactListModel()
                                val jsonObject = mJaBody.getJSONObject(i)

                                listModel.setContactId(jsonObject.optString(mUtils.keyLowerCase(mApiKey.contactId)))
                                listModel.setContactName(jsonObject.optString(mUtils.keyLowerCase(mApiKey.contactName)))
                                listModel.setContactDescription(jsonObject.optString(mUtils.keyLowerCase(mApiKey.contactDescription)))
                                listModel.setTel(jsonObject.optString(mUtils.keyLowerCase(mApiKey.contactTel)))
                                // optDouble gives NaN when the field is missing or not numeric,
                                // and that NaN is stored as the coordinate.
                                listModel.setLat(jsonObject.optDouble(mUtils.keyLowerCase(mApiKey.contactLat)))
                                listModel.setLng(jsonObject.optDouble(mUtils.keyLowerCase(mApiKey.contactLng)))

                                listModels!!.add(listModel)
                                // The adapter is notified once per appended row, so rows appear
                                // while the loop runs.
                                adapter!!.notifyDataSetChanged()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            mUtils.alertMessageNotLoadData()
                        }
                    }
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                // On a network or server error the spinner is stopped and the same not-loaded
                // alert is shown as for bad JSON.
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
                mUtils.alertMessageNotLoadData()
            }
        })

    }


    /**
     * Called from onCreate after init when saved state exists; the body is empty, so nothing is
     * restored.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    /**
     * Callback from OneButtonDialogFragment's button; it has no effect here.
     */
    override fun oneBtnOkClick() {

    }


    companion object {
        /**
         * Attaches an empty arguments bundle, so the fragment carries no start parameters.
         */
        fun newInstance(): ContactFragment {
            val fragment = ContactFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }


}
