/*
 * Shows a paged grid of news items loaded from the network and opens a detail screen when one is
 * tapped. When the view is created, the fragment builds an empty list and gives that same list to
 * the adapter. It then wires an endless-scroll listener and a click listener, and requests page 0;
 * later page numbers come from the scroll listener. Each successful response appends parsed items
 * to the shared list and refreshes the adapter, while an empty result or a network error shows a
 * one-button dialog. onResume switches the host activity's toolbar to a text-only news title.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.VolleyError
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.NewsDetailActivity
import com.solbezo.customerportal.adapter.NewsAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.EndlessRecyclerOnScrollListener
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.SpacesItemDecoration
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.model.NewsListModel

import kotlinx.android.synthetic.main.fragment_news.view.*

import org.json.JSONObject

/**
 * Implements OnInputSelected so it can act as the target fragment of the dialog it shows.
 */
class NewsFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

    private val fragmentName = this.javaClass.name
    private var adapter: NewsAdapter? = null
    /**
     * Shared with the adapter by reference: items are appended here and the adapter is notified,
     * so assigning a new list instead of adding to this one would leave the adapter showing the
     * old items.
     */
    private var listModel: ArrayList<NewsListModel>? = null
    /**
     * Set from Contextor in onCreate and later dereferenced with !!, so it must be assigned before
     * initInstances runs.
     */
    private var mContext: Context? = null
    private var mUtils = Utils()
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()
    private var mAnalyticKey = AnalyticKey()
    private var mRootView: View? = null
    /**
     * Only the first request uses this page number; every later page number is supplied by
     * EndlessRecyclerOnScrollListener.
     */
    private var initPage: Int = 0

    companion object {
        fun newInstance(): NewsFragment {
            val fragment = NewsFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, which guarantees mContext is set when initInstances uses it.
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
        val layout = inflater.inflate(R.layout.fragment_news, container, false)
        initInstances(layout, savedInstanceState)
        return layout
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.instance.context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        // A fresh list each time the view is inflated, so a recreated view starts empty and page 0
        // is fetched again.
        listModel = ArrayList()
        adapter = NewsAdapter(mContext!!, listModel!!)
        // The same layout manager is passed to the scroll listener below, which needs it to judge
        // how far the grid has scrolled.
        var gridLayoutManager = GridLayoutManager(mContext, mUtils.getGridNewsColumn())
        mRootView!!.rvNews.addItemDecoration(SpacesItemDecoration(5))
        mRootView!!.rvNews.layoutManager = gridLayoutManager
        mRootView!!.rvNews.setHasFixedSize(true)
        mRootView!!.rvNews.adapter = adapter

        mRootView!!.rvNews.addOnScrollListener(
            object : EndlessRecyclerOnScrollListener(gridLayoutManager) {
                // Receives the page number tracked by the listener and converts it to the string
                // form the API call takes.
                override fun onLoadMore(current_page: Int) {
                    fetchApi(current_page.toString())
                }
            }
        )

        adapter!!.setOnItemClickListener(object : NewsAdapter.NewsListItemClick {
            // position indexes listModel directly, which matches the adapter's order because the
            // adapter was built on this same list.
            override fun getNewsListPosition(position: Int) {
                mUtils.printLog(fragmentName,"adpater position","$position")
                mUtils.printLog(fragmentName,"news id",listModel!![position].newsId!!)
                mUtils.printLog(fragmentName,"news title",listModel!![position].newsTitle!!)

                val intent = Intent(mContext!!, NewsDetailActivity::class.java)
                // Only the news id is handed to the detail activity, under the key from
                // mApplicationKey.newsId.
                intent.putExtra(mApplicationKey.newsId,listModel!![position].newsId!!)

                startActivity(intent)
            }
        })

        // The initial load is started here, so every view inflation triggers a page-0 request.
        fetchApi(initPage.toString())
        mUtils.sendAnalytics(requireActivity(),mAnalyticKey.getKeyNewsList(),mAnalyticKey.getKeyNewsList(),mAnalyticKey.getPropNews())
    }

    internal fun fetchApi(current_page: String) {
        apiController.newsList(
            current_page,
            object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {
                    mUtils.printLog(fragmentName, "response", "$response")
                    // Success is judged from the header object, looked up by its lower-cased key;
                    // a failed check skips parsing and shows no dialog.
                    val isResponseCheck = mUtils.isResponseSuccess(
                        response.optJSONObject(
                            mUtils.keyLowerCase(mApiKey.keyheader)
                        )
                    )

                    if (isResponseCheck) {

                        // Every JSON key is lower-cased with keyLowerCase before lookup, both for
                        // the body array and for each item's fields.
                        var posts = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))

                        if (posts.length() > 0) {
                            for (i in 0 until posts.length()) {
                                var jsonObject = posts.optJSONObject(i)
                                var model = NewsListModel(2)

                                model.newsId = jsonObject.optString(mUtils.keyLowerCase(mApiKey.keyid))
                                model.newsTitle =
                                    jsonObject.optString(mUtils.keyLowerCase(mApiKey.title))
                                model.displayDate =
                                    jsonObject.optString(mUtils.keyLowerCase(mApiKey.date))
                                model.datemonth =
                                    jsonObject.optString(mUtils.keyLowerCase(mApiKey.datemonth))
                                model.dateyear =
                                    jsonObject.optString(mUtils.keyLowerCase(mApiKey.dateyear))
                                // Both image sizes come from a nested image object; when that
                                // object is missing, the elvis operator stores "" rather than
                                // null.
                                model.image640 = jsonObject.optJSONObject(
                                    mUtils.keyLowerCase(
                                        mApiKey.image
                                    )
                                )?.optString(
                                    mUtils.keyLowerCase(mApiKey.image640)
                                ) ?: ""
                                model.image340 = jsonObject.optJSONObject(
                                    mUtils.keyLowerCase(
                                        mApiKey.image
                                    )
                                )?.optString(
                                    mUtils.keyLowerCase(mApiKey.image340)
                                ) ?: ""

                                this@NewsFragment.listModel!!.add(model)
                                // Called inside the loop, so the adapter refreshes once for every
                                // appended item, not once per page.
                                this@NewsFragment.adapter!!.notifyDataSetChanged()
                            }
                        }

                        // Checked after each successful response against the whole list, so the
                        // not-found dialog appears only while no page has produced any item; an
                        // empty later page shows nothing.
                        if (this@NewsFragment.listModel!!.isEmpty()) {
                            this@NewsFragment.callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.getCannotfind()))
                        }
                    }
                }

                override fun onResponseError(volleyError: VolleyError) {
                    // Any Volley failure, on any page, shows the generic error message from Utils.
                    this@NewsFragment.callDialogFragment(mUtils.errorMessage())
                }
            })

    }

    private fun callDialogFragment(message: String) {
        val dialogFragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(message)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
            .build()

        // Makes this fragment the dialog's target with request code 1, linking the dialog's OK
        // button to oneBtnOkClick.
        dialogFragment.setTargetFragment(this@NewsFragment, 1)
        // If no fragment manager is available, the method returns and no dialog is shown.
        dialogFragment.show(getFragmentManager() ?: return, fragmentName)
    }

    /**
     * The OK tap needs no follow-up here; the list stays as it is.
     */
    override fun oneBtnOkClick() {
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Restore Instance (Fragment level's variables) State here
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the news toolbar is restored after other screens change the
        // shared host layout: the login, no-login and logout sections are hidden and the text-only
        // bar is shown.
        requireActivity().findViewById<RelativeLayout>(R.id.constMainLogin).visibility = View.GONE
        requireActivity().findViewById<RelativeLayout>(R.id.constMainNoLogin).visibility = View.GONE
        requireActivity().findViewById<ConstraintLayout>(R.id.constMainTextOnly).visibility =
            View.VISIBLE
        requireActivity().findViewById<ConstraintLayout>(R.id.constLogout).visibility = View.GONE
        // The title text is looked up in the current language on each resume.
        requireActivity().findViewById<TextView>(R.id.tvToolbarTextOnly).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.getHome_title_news())
    }
}
