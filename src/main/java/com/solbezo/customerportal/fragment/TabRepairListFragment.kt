/*
 * Shows one unit's repair cases in a grid and lets the user close a case. onCreate reads the unit
 * id from the arguments, and onCreateView builds the RecyclerView over the models list that it
 * shares with the adapter, then requests the list through apiController. responseList parses the
 * JSON body into models and refreshes the adapter. Closing a job calls repairUpdateStatus, and the
 * result appears in a OneButtonDialogFragment whose OK calls mUtils.refreshFragment on this
 * fragment. Failures in loading or parsing the list appear in a ShowAlertDismisDialogFragment,
 * whose OK callback here is empty.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.adapter.MyUnitRepairListAdapter
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.SpacesItemDecoration
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.MyUnitRepairListModel
import com.solbezo.customerportal.view.model.RepairUnitListModel
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * Implements both dialog callback interfaces because each dialog is given this fragment as its
 * target and calls back into it when OK is pressed.
 */
class TabRepairListFragment : Fragment(),
    OneButtonDialogFragment.OnInputSelected,
    ShowAlertDismisDialogFragment.OnInputSelected {

    private val fragmentName: String = javaClass.name
    private var mRootView: View? = null
    private var mContext: Context? = null
    private var mLanguageKey: LanguageKey = LanguageKey()
    private var mUtils: Utils = Utils()
    private var mApiKey: ApiKey = ApiKey()

    private var layoutManager: LinearLayoutManager? = null
    /**
     * This is the same list instance the adapter is built over, so items that responseList appends
     * show up after notifyDataSetChanged. It is recreated empty each time the view is created.
     */
    private var models: ArrayList<MyUnitRepairListModel>? = null
    private var adapter: MyUnitRepairListAdapter? = null
    /**
     * Stays null when the fragment has no arguments, and fetchMyUnitContractDetail then throws on
     * mUnitId!!.
     */
    private var mUnitId: String? = null
    private var unitListModel: ArrayList<RepairUnitListModel>? = null

    companion object {

        private val mApplicationKey: ApplicationKey = ApplicationKey()

        /**
         * The unit id goes in the bundle under mApplicationKey.unit_id, where init reads mUnitId.
         */
        fun newInstance(unitId: String): TabRepairListFragment {
            val fragment: TabRepairListFragment = TabRepairListFragment()
            var args: Bundle? = Bundle()
            args?.putString(mApplicationKey.unit_id, unitId)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs first because it fills mUnitId and mContext, which initInstances later needs.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            // onRestoreInstanceState is empty, so no list state survives recreation, and the list
            // is fetched again when the view is built.
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View? = inflater.inflate(R.layout.fragment_tab_repair_list, container, false)
        initInstances(view!!, savedInstanceState)
        return view
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    private fun init(savedInstanceState: Bundle?) {
        // The adapter gets this context from the Contextor singleton, not from the fragment's host
        // activity.
        mContext = Contextor.getInstance().getContext()
        if (arguments != null) {
            mUnitId = arguments!!.getString(mApplicationKey.unit_id)
        }
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        models = ArrayList()
        adapter = MyUnitRepairListAdapter(mContext!!, models!!)
        mUtils.printLog(fragmentName, "Grid Column", 1.toString())
        // The cast succeeds because GridLayoutManager extends LinearLayoutManager. The column
        // count comes from mUtils.getGridRepairColumn.
        layoutManager =
            GridLayoutManager(mContext, mUtils.getGridRepairColumn()) as LinearLayoutManager?
        mRootView!!.findViewById<RecyclerView>(R.id.rvRepair)
            .addItemDecoration(SpacesItemDecoration(5))
        mRootView!!.findViewById<RecyclerView>(R.id.rvRepair).layoutManager = layoutManager
        mRootView!!.findViewById<RecyclerView>(R.id.rvRepair).setHasFixedSize(true)
        mRootView!!.findViewById<RecyclerView>(R.id.rvRepair).adapter = adapter
        // The position is looked up in models. caseId is never null for parsed items because
        // optString returns "" for a missing key.
        adapter!!.setOnClickListener(object : MyUnitRepairListAdapter.MyUnitRepairItemClick {
            override fun onClickCloseJob(position: Int) {
                callUpdateStatusApi(models!![position].caseId!!)
            }
        })
        // The fetch starts only after the adapter is attached, so results parsed later appear
        // directly in the grid.
        fetchMyUnitContractDetail()
    }

    private fun callUpdateStatusApi(caseId: String) {
        apiController.repairUpdateStatus(caseId, object : VolleyResponseCallback {

            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                try {

                    // Success is judged only from the header object, found under the lowercased
                    // keyheader. The body of this response is not read.
                    if (mUtils.isResponseSuccess(
                            response.optJSONObject(
                                mUtils.keyLowerCase(
                                    mApiKey.keyheader
                                )
                            )
                        )
                    ) {
                        // Both outcomes use the one-button dialog, so pressing OK after either a
                        // completed or a failed update calls refreshFragment.
                        callAlertDialgo(
                            mUtils.getTextCurrentLanguage(
                                mLanguageKey.project_alert_bookingcomplete
                            )
                        )
                    } else {
                        callAlertDialgo(
                            mUtils.getTextCurrentLanguage(
                                mLanguageKey.project_alert_bookingfail
                            )
                        )
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A parse error instead uses the dismiss dialog, whose OK handler does
                    // nothing, so no refresh follows.
                    callDissMissDialogFragment(mUtils.errorMessage())
                }
            }

            // A network error is logged and ends in the same one-button dialog, so the list
            // reloads on OK.
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                callAlertDialgo(mUtils.errorMessage())
            }

        })
    }

    private fun callDissMissDialogFragment(validMessage: String) {
        val dialog: ShowAlertDismisDialogFragment = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        // The target and request code 1 let the dialog call oneBtnOkClick or
        // dismissDialogBtnOkClick on this fragment.
        dialog.setTargetFragment(this@TabRepairListFragment, 1)
        // When the fragment is no longer attached, fragmentManager is null and the elvis return
        // leaves the method without showing anything.
        dialog.show(fragmentManager ?: return, fragmentName)
    }

    private fun callAlertDialgo(message: String) {

        val dialog: OneButtonDialogFragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(message)
            .setButtonText(
                mUtils.getTextCurrentLanguage(
                mLanguageKey.button_ok
            ))
            .build()
        dialog.setTargetFragment(this@TabRepairListFragment, 1)
        dialog.show(fragmentManager ?: return, fragmentName)

    }

    private fun fetchMyUnitContractDetail() {

        // Each preference used here is asserted non-null, so a missing value throws before any
        // request is sent.
        mUtils.printLog(fragmentName, "preferences.customerId", preferences.customerId!!)
        mUtils.printLog(fragmentName, "preferences.customerRefId", preferences.customerRefId!!)
        mUtils.printLog(fragmentName, "preferences.residentOwnerId", preferences.residentOwnerId!!)
        mUtils.printLog(
            fragmentName,
            "preferences.residentOwnerCustomerId",
            preferences.residentOwnerCustomerId!!
        )

        var customerRefId: String?
        if (preferences.residentOwnerCustomerId!!.isEmpty()) {
            customerRefId = preferences.customerRefId
        } else {
            customerRefId = preferences.residentOwnerCustomerId
        }

        apiController.myUnitRepairList(
            customerRefId!!,
            mUnitId!!,
            object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {

                    mUtils.printLog(fragmentName, "response", response.toString())
                    // The response is handed to responseList, which does all the parsing and error
                    // handling.
                    responseList(response)
                }

                override fun onResponseError(volleyError: VolleyError) {
                    mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                    // A network error while loading uses the dismiss dialog, so the list stays as
                    // it is, unlike the update error path.
                    callDissMissDialogFragment(mUtils.errorMessage())
                }

            })
    }

    private fun responseList(response: JSONObject) {
        try {
            // If the header is not successful, nothing is added and no dialog appears, so the grid
            // simply stays empty.
            if (mUtils.isResponseSuccess(
                    response.optJSONObject(
                        mUtils.keyLowerCase(
                            mApiKey.keyheader
                        )
                    )
                )
            ) {
                var jsonBody = response.optJSONArray(
                    mUtils.keyLowerCase(
                        mApiKey.keybody
                    )
                )
                // A missing or empty body array leaves models unchanged without any message.
                if (jsonBody != null && jsonBody.length() > 0) {
                    for (i in 0 until jsonBody.length()) {
                        var model: MyUnitRepairListModel = MyUnitRepairListModel(10)
                        var NewJsonBody = jsonBody.getJSONObject(i)
                        // optString yields "" for a missing key, so the caseId, caseNo, topic,
                        // detail and issueStatus fields are never null.
                        model.caseId = NewJsonBody.optString(
                            mUtils.keyLowerCase(
                                mApiKey.case_id
                            )
                        )
                        model.caseNo = NewJsonBody.optString(
                            mUtils.keyLowerCase(
                                mApiKey.case_no
                            )
                        )
                        model.topic = NewJsonBody.optString(
                            mUtils.keyLowerCase(
                                mApiKey.topic
                            )
                        )
                        model.detail = NewJsonBody.optString(
                            mUtils.keyLowerCase(
                                mApiKey.detail
                            )
                        )
                        model.issueStatus =
                            NewJsonBody.optString(
                                mUtils.keyLowerCase(
                                    mApiKey.status
                                )
                            )
                        // Unlike the fields above, getString throws JSONException when update_date
                        // is missing. Items that were already added stay in the list, and the
                        // catch below shows the error dialog.
                        model.updateDate = NewJsonBody.getString(
                            mUtils.keyLowerCase(
                                mApiKey.update_date
                            )
                        )
                        models!!.add(model)
                        // The adapter is refreshed after each added item, so the grid is current
                        // even if a later item fails to parse.
                        adapter!!.notifyDataSetChanged()
                    }

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callDissMissDialogFragment(mUtils.errorMessage())
        }

    }

    /**
     * The dismiss dialog's OK needs no follow-up here, so the list is not reloaded.
     */
    override fun dismissDialogBtnOkClick() {

    }

    override fun oneBtnOkClick() {
        // Throws if the fragment is detached when OK is pressed, because fragmentManager is then
        // null.
        mUtils.refreshFragment(fragmentManager!!.beginTransaction(), this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint only logs, and it does not trigger a fetch.
        if (isVisibleToUser) {
            mUtils.printLog(fragmentName, "Visible to ", "User")
        }
    }


}
