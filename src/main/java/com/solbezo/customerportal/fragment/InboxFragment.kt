package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.FCMWebViewActivity
import com.solbezo.customerportal.activity.HotdealDetailActivity
import com.solbezo.customerportal.activity.InvoiceBarcodeActivity
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.NewsDetailActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.adapter.InboxListAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.EndlessRecyclerOnScrollListener
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertWithHeaderDismisDialogFragment
import com.solbezo.customerportal.view.model.InboxListModel

import kotlinx.android.synthetic.main.fragment_inbox.view.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Inbox screen showing messages in a grid. It implements the three dialog callbacks so dialogs
 * that target this fragment can report their OK button back here.
 */
class InboxFragment : Fragment(), OneButtonDialogFragment.OnInputSelected,ShowAlertDismisDialogFragment.OnInputSelected,
        ShowAlertWithHeaderDismisDialogFragment.OnInputSelected{
    private val fragmentName = this.javaClass.name
    private var mRootView: View? = null
    private var mUtils = Utils()
    private var initPage : Int = 0
    private var current_page : Int = 0
    private var mApiKey = ApiKey()
    private lateinit var mContext: Context
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: InboxListAdapter
    private lateinit var listModels : MutableList<InboxListModel>
    private var mAnalyticKey = AnalyticKey()
    private var mApplicationKey = ApplicationKey()
    private var currentPosition = 0
    private var mTotalUnreadMessage = 0
    private var mLanguageKey = LanguageKey()

    /**
     * Error dialogs from callAlertDialog target this fragment, so their OK button lands here and
     * hands a new transaction plus this fragment to mUtils.refreshFragment.
     */
    override fun oneBtnOkClick() {
        mUtils.refreshFragment(fragmentManager!!.beginTransaction(),this)
    }

    /**
     * OK on the message dialog from callAlertDialogWithHeader needs no follow-up.
     */
    override fun alertWithHeaderDialogOkClick() {

    }

    /**
     * OK on the "cannot find" dialog from callDisMissDialogFragment needs no follow-up.
     */
    override fun dismissDialogBtnOkClick() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_inbox,container,false)
        initInstances(view,savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        // Context comes from the Contextor singleton rather than the host activity. It is used for
        // the adapter, the layout manager and every Intent below.
        mContext = Contextor.getInstance().context!!
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        mRootView = rootView
        // The list and adapter are rebuilt on each view creation. All later updates change
        // listModels and then call notifyDataSetChanged.
        listModels = mutableListOf()
        adapter = InboxListAdapter(mContext,listModels)
        layoutManager = GridLayoutManager(mContext, mUtils.gridInboxColumn)
        mRootView!!.rvInbox.layoutManager = layoutManager
        mRootView!!.rvInbox.setHasFixedSize(true)
        mRootView!!.rvInbox.adapter = adapter
        mRootView!!.rvInbox.addItemDecoration(DividerItemDecoration(mContext, LinearLayout.VERTICAL))
        mUtils.setColorSwipRefresh(mRootView!!.swipeRefresh)
        // The spinner starts on here. Every success and error callback below turns it off, so
        // whichever request answers first hides it.
        mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh,true)
        mUtils.sendAnalytics(requireActivity(),mAnalyticKey.keyInbox,mAnalyticKey.keyInbox,mAnalyticKey.propInbox)
        // This runs after setColorSwipRefresh, so black replaces whatever colours that call set.
        mRootView!!.swipeRefresh.setColorSchemeColors(Color.BLACK)
        mRootView!!.swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // The list is cleared before reloading, so page initPage is not appended on top of
                // rows already shown.
                listModels!!.clear()
                adapter!!.notifyDataSetChanged()

                fetchApiUnreadMessage()
                // initPage is never changed from 0, so refresh and resume always restart at the
                // first page.
                fetchApi(initPage.toString())
            }

        } )
        adapter!!.setOnItemClickListener(object : InboxListAdapter.InboxListClick {
        override fun getInboxListPosition(position: Int) {
            // The item is marked read on the server before navigating. Navigation does not wait
            // for that call, and its result is only logged.
            updateReadItem(listModels!![position].inboxId!!)
            intent2Page(listModels!![position].target_view!!, position)
        }
    })
        // The listener supplies the next page number. Each page's rows are appended to listModels.
        mRootView!!.rvInbox.addOnScrollListener(object : EndlessRecyclerOnScrollListener(layoutManager) {
            override fun onLoadMore(current_page: Int) {
                fetchApi(current_page.toString())
            }

        })
}

private fun fetchApiUnreadMessage() {
    apiController.inboxUnread(object : VolleyResponseCallback {
        override fun onResponseSuccess(response: JSONObject) {
            mUtils.printLog(fragmentName, "response", response.toString())
            mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
            if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                val data = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                val totalUnread = data.optInt(mUtils.keyLowerCase(mApiKey.unread))
                // With 3 unread the toolbar shows "<inbox title> (3)". With 0, or a missing count
                // (optInt gives 0), it shows the title alone.
                val header = if (totalUnread > 0)
                    "${mUtils.getTextCurrentLanguage(mLanguageKey.inbox_title)} " + "(${totalUnread})"
                else
                    "${mUtils.getTextCurrentLanguage(mLanguageKey.inbox_title)}"

                // The header goes into the host activity's tvToolbarLogin; it is skipped if the
                // fragment is no longer attached when the response arrives.
                activity?.findViewById<TextView>(R.id.tvToolbarLogin)?.text = header
            } else {
                callAlertDialog(mUtils.errorMessage())
                mUtils.getTextCurrentLanguage(mLanguageKey.inbox_title)
            }
        }

        override fun onResponseError(volleyError: VolleyError) {
            mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
            mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
            callAlertDialog(mUtils.errorMessage())
        }

    })
}

private fun fetchApi(current_page: String) {
    apiController.inboxList(current_page,object : VolleyResponseCallback {
        override fun onResponseSuccess(response: JSONObject) {
            mUtils.printLog(fragmentName, "response", response.toString())
            mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
            try {
                if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {

                    val data = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                    for (i in 0 until data.length()) {
                        var jData = data.getJSONObject(i)
                        val model = InboxListModel(3)
                        model.inboxId = jData.optString(mUtils.keyLowerCase(mApiKey.keyid))
                        model.title = jData.optString(mUtils.keyLowerCase(mApiKey.title))
                        model.description = jData.optString(mUtils.keyLowerCase(mApiKey.description))
                        model.target_view = jData.optString(mUtils.keyLowerCase(mApiKey.target_view))
                        model.url = jData.optString(mUtils.keyLowerCase(mApiKey.url))
                        model.unixtime = jData.optString(mUtils.keyLowerCase(mApiKey.unixtime))
                        model.displayDate = jData.optString(mUtils.keyLowerCase(mApiKey.datetime))
                        // optBoolean gives false when "read" is missing, so such messages count as
                        // unread. The optString calls above give "" for missing keys.
                        model.read = jData.optBoolean(mUtils.keyLowerCase(mApiKey.read))
                        model.objData = jData.optJSONObject(mUtils.keyLowerCase(mApiKey.data))
                        listModels!!.add(model)
                        adapter!!.notifyDataSetChanged()
                    }
                }

                // This check also runs when the header reports failure. The dialog appears only
                // when no page has produced any row.
                if (listModels!!.isEmpty()) {
                    callDisMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.cannotfind))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onResponseError(volleyError: VolleyError) {
            mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh, false)
            mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
            callAlertDialog(mUtils.errorMessage())
        }
    })
}

private fun intent2Page(inboxTargetView: String, position: Int) {
    mUtils.printLog(fragmentName, "intent2Page target view", inboxTargetView)

    try {
        when {
            // An empty target_view with a top-level url opens that url in the web view. An empty
            // target with an empty url falls through to the message dialog.
            inboxTargetView.equals("", ignoreCase = true) && listModels!![position].url!!.isNotEmpty() -> {
                val intent = Intent(mContext, FCMWebViewActivity::class.java)
                mUtils.printLog(fragmentName, "listModels!![position].url", listModels!![position].url!!)
                intent.putExtra(mApplicationKey.questionUrl, listModels!![position].url)
                intent.putExtra(mApplicationKey.tabName, listModels!![position].title)
                intent.putExtra(mApplicationKey.fromFCM, false)
                startActivity(intent)
            }
            // target_view is matched case-insensitively against the lower-cased key names.
            inboxTargetView.equals(mUtils.keyLowerCase(mApplicationKey.project), ignoreCase = true) -> {
                val intent = Intent(mContext, ProjectMenuActivity::class.java)
                intent.putExtra(mApplicationKey.projectId,listModels!![position].objData!!.optString(mUtils.keyLowerCase(mApiKey.project_id)))
                intent.putExtra(mApplicationKey.project_type,listModels!![position].objData!!.optString(mUtils.keyLowerCase(mApiKey.project_type)))
                startActivity(intent)
            }
            inboxTargetView.equals(mUtils.keyLowerCase(mApplicationKey.questionnaire), ignoreCase = true) -> {
                val intent = Intent(mContext, FCMWebViewActivity::class.java)
                // Questionnaires take their url from the nested data object, not the message's
                // top-level url.
                intent.putExtra(mApplicationKey.questionUrl,listModels!![position].objData!!.optString(mUtils.keyLowerCase(mApiKey.url)))
                intent.putExtra(mApplicationKey.tabName, listModels!![position].title)
                intent.putExtra(mApplicationKey.fromFCM, false)
                startActivity(intent)
            }
            inboxTargetView.equals(mUtils.keyLowerCase(mApplicationKey.contract), ignoreCase = true) -> {
                val intent = Intent(mContext, MyUnitContractDetailActivity::class.java)
                // The contract id travels through preferences instead of an Intent extra.
                preferences.contractId = "${listModels!![position].objData!!.optString(mUtils.keyLowerCase(mApiKey.contract_id))}"
                startActivity(intent)
            }
            inboxTargetView.equals(mUtils.keyLowerCase(mApplicationKey.invoice), ignoreCase = true) -> {
                val intent = Intent(mContext, InvoiceBarcodeActivity::class.java)
                intent.putExtra(mApplicationKey.barcode,listModels!![position].objData!!.optString(mUtils.keyLowerCase(mApiKey.barcode)))
                startActivity(intent)
            }
            inboxTargetView.equals(mUtils.keyLowerCase(mApplicationKey.news), ignoreCase = true) -> {
                val intent = Intent(mContext, NewsDetailActivity::class.java)
                // The lookup key here is mApplicationKey.newsId as is, not a lower-cased ApiKey
                // name.
                intent.putExtra(mApplicationKey.newsId, listModels!![position].objData!!.optString(mApplicationKey.newsId))
                startActivity(intent)
            }
            inboxTargetView.equals(mUtils.keyLowerCase(mApplicationKey.unithotdeal), ignoreCase = true) -> {
                val intent = Intent(mContext, HotdealDetailActivity::class.java)
                // The hot-deal id is sent under the projectId extra.
                intent.putExtra(mApplicationKey.projectId,listModels!![position].objData!!.optString(mUtils.keyLowerCase(mApiKey.unithotdeal_id)))
                startActivity(intent)
            }
            else -> {
                // Any unrecognised target shows the message's title and description in a dialog.
                callAlertDialogWithHeader(listModels!![position].title!!,listModels!![position].description!!)
            }
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

private fun updateReadItem(inboxId: String) {
    apiController.inboxUpdateStatus(inboxId, object : VolleyResponseCallback {
        override fun onResponseSuccess(response: JSONObject) {
            mUtils.printLog(fragmentName, "response", response.toString())
            mUtils.printLog(fragmentName, "updateReadResponse", response.toString())
        }

        override fun onResponseError(volleyError: VolleyError) {
            mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
        }
    })
}

private fun onRestoreInstanceState(savedInstanceState: Bundle) {

}

companion object {
    /**
     * Arguments are set to an empty Bundle, and nothing reads them.
     */
    fun newInstance(): InboxFragment {
        val fragment = InboxFragment()
        val args = Bundle()
        fragment.arguments = args
        return fragment
    }
}

private fun callAlertDialogWithHeader(title: String, errorMessage: String) {
    val newFragment = ShowAlertWithHeaderDismisDialogFragment.Builder()
            .setAlertTitle(title)
            .setAlertMessage(errorMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
    // The target fragment is what routes the dialog's OK button to this fragment's OnInputSelected
    // methods. All three dialogs use request code 1.
    newFragment.setTargetFragment(this@InboxFragment, 1)
    newFragment.show(fragmentManager!!, fragmentName)
}

private fun callAlertDialog(errorMessage: String) {
    val newFragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(errorMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
    newFragment.setTargetFragment(this@InboxFragment, 1)
    newFragment.show(fragmentManager ?: return, fragmentName)
}

private fun callDisMissDialogFragment(validMessage: String) {
    val newFragment = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
    newFragment.setTargetFragment(this@InboxFragment, 1)
    newFragment.show(fragmentManager ?: return, fragmentName)
}

/**
 * This runs on first display and on every return, e.g. back from a detail screen. Each time it
 * reloads the unread count and the first page, so read states shown in the list are refreshed.
 */
override fun onResume() {
    super.onResume()
    fetchApiUnreadMessage()
    listModels!!.clear()
    adapter!!.notifyDataSetChanged()
    fetchApi(initPage.toString())
}
}
