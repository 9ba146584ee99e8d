/*
 * Shows a searchable, filterable grid of projects loaded page by page from
 * apiController.projectList, and lets the user mark favorites. Search, swipe-refresh, the filter
 * dialog and every onResume each clear the list and request page initPage; scrolling near the end
 * requests later pages, which are appended. Each response is parsed into ProjectListModel rows in
 * listModel, the list the adapter displays. mRequestGen tags every first-page request so that late
 * responses from older requests are dropped. Favorites live in arrFavoriteProject and are written
 * back to preferences as a JSON string after every toggle.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.adapter.ProjectAdapter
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
import com.solbezo.customerportal.view.custom_wiget.ProjectFilterDialogFragment
import com.solbezo.customerportal.view.model.ProjectListModel

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProjectFragment : Fragment(), OneButtonDialogFragment.OnInputSelected,
    ProjectFilterDialogFragment.OnInputSelected {

    /**
     * Used both as the log tag and as the tag under which dialogs are shown.
     */
    private val fragmentName = this.javaClass.name

    private var mUtils = Utils()
    private var mApiKey = ApiKey()
    private var mApplicationKey = ApplicationKey()
    private var mLanguageKey = LanguageKey()
    private var mAnalyticKey = AnalyticKey()

    private var mRootView: View? = null
    private var mContext: Context? = null

    private var mKeyword = ""
    /**
     * Filter values sent with every fetch; set by buttonOkClick from the filter dialog and reset
     * to empty by swipe-refresh and onResume.
     */
    private var type = ""
    private val budget = ""
    private val brand = ""
    private var location = ""
    private var btsId = ""
    private var mrtId = ""

    private var mAdapter: ProjectAdapter? = null
    private var listModel: ArrayList<ProjectListModel>? = null
    /**
     * In-memory copy of the favorites preference; loaded once in initInstances and saved back in
     * full after each favorite toggle.
     */
    private var arrFavoriteProject: JSONArray? = null

    private var layoutManager: LinearLayoutManager? = null
    /**
     * Page number for a fresh load; a fetch for this page also starts a new request generation.
     */
    private var initPage = 0
    /**
     * Generation counter; each callback compares its captured value with this one and returns
     * early if a newer first-page request has started since.
     */
    private var mRequestGen = 0

    /**
     * Callback from ProjectFilterDialogFragment; any null argument throws at the !!. Clearing the
     * list first means the page-0 results replace the old rows instead of being appended. This
     * path relies on initInstances having created listModel and mAdapter.
     */
    override fun buttonOkClick(mTypeValue: String?, mLocation: String?, mBts: String?, mMrtId: String?) {
        this.type = mTypeValue!!
        this.location = mLocation!!
        this.btsId = mBts!!
        this.mrtId = mMrtId!!


        listModel!!.clear()
        mAdapter!!.notifyDataSetChanged()
        fetchApi(initPage.toString())
    }

    /**
     * init reads the context from the Contextor singleton rather than from the host activity;
     * later code uses it for the adapter, layout manager and keyboard service.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_project, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    /**
     * Sets up the list, search box, filter button, refresh and paging listeners, and item
     * callbacks; it creates listModel and mAdapter, which onResume and the callbacks dereference
     * with !!.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        mUtils.sendAnalytics(requireActivity(),
            mAnalyticKey.keyProjectList,
            mAnalyticKey.keyProjectList,
            mAnalyticKey.propProject)

        mUtils.setColorSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh))
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), true)

        listModel = ArrayList()
        mAdapter = ProjectAdapter(mContext!!, listModel!!)
        // An empty stored string gives an empty array; a non-empty string that is not a valid JSON
        // array makes the JSONArray constructor throw JSONException.
        arrFavoriteProject = if (preferences!!.favoriteProject!!.length > 0) {
            JSONArray(preferences!!.favoriteProject)
        } else JSONArray()
        // GridLayoutManager extends LinearLayoutManager, so it fits this field and the scroll
        // listener's constructor.
        layoutManager = GridLayoutManager(mContext, mUtils.gridProjectColumn)

        mRootView!!.findViewById<RecyclerView>(R.id.rvProject)
            .addItemDecoration(SpacesItemDecoration(5))
        mRootView!!.findViewById<RecyclerView>(R.id.rvProject).layoutManager = layoutManager
        mRootView!!.findViewById<RecyclerView>(R.id.rvProject).setHasFixedSize(true)
        mRootView!!.findViewById<RecyclerView>(R.id.rvProject).adapter = mAdapter

        mRootView!!.findViewById<EditText>(R.id.etProjectSearch).typeface = mUtils.typeFace
        mRootView!!.findViewById<EditText>(R.id.etProjectSearch).hint =
            mUtils.getTextCurrentLanguage(mLanguageKey.project_input_search)
        mRootView!!.findViewById<EditText>(R.id.etProjectSearch).imeOptions = EditorInfo.IME_ACTION_SEARCH
        mRootView!!.findViewById<EditText>(R.id.etProjectSearch).requestFocus()
        mRootView!!.findViewById<EditText>(R.id.etProjectSearch).isCursorVisible = true
        mUtils.setEditTextSelection(mRootView!!.findViewById(R.id.etProjectSearch))
        mRootView!!.findViewById<ImageView>(R.id.btnFilter).setOnClickListener {
            // filter dialog
            callFilterDialog()
        }
        // The accepted action IDs all start a new search from page 0 with the current text;
        // returning true consumes the action, while false leaves other keys to default handling.
        mRootView!!.findViewById<EditText>(R.id.etProjectSearch).setOnEditorActionListener { view, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_SEARCH)
                || (actionId == EditorInfo.IME_ACTION_NEXT)
                || (actionId == EditorInfo.IME_ACTION_GO)
                || (actionId == EditorInfo.IME_FLAG_NAVIGATE_NEXT)
                || (actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {

                listModel!!.clear()
                mAdapter!!.notifyDataSetChanged()
                hideKeyboardFrom(mContext!!, mRootView!!)
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), true)
                fetchApi(initPage.toString())
                return@setOnEditorActionListener true
            }
            false
        }

        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        // Swipe-refresh clears the filters but not the search text, because fetchApi reads the
        // keyword from the EditText again.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), true)
            type = ""
            location = ""
            btsId = ""
            mrtId = ""
            listModel!!.clear()
            mAdapter!!.notifyDataSetChanged()
            fetchApi(initPage.toString())

        }

        // Load-more requests use the listener's page number; since it differs from initPage,
        // mRequestGen is not bumped, so these pages join the current generation and are appended.
        mRootView!!.findViewById<RecyclerView>(R.id.rvProject).addOnScrollListener(object :
            EndlessRecyclerOnScrollListener(layoutManager!!) {
            override fun onLoadMore(current_page: Int) {
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), true)
                fetchApi(current_page.toString())
            }
        })

        mAdapter!!.setOnItemClickListener(object : ProjectAdapter.ProjectItemClick {
            override fun getListItemPosition(position: Int) {
                // fetchApi always assigns image640 a string, falling back to "", so the !! holds
                // for rows it created.
                mUtils.printLog(fragmentName, "image640", listModel!![position].image640!!)
                val intent = Intent(mContext!!, ProjectMenuActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, listModel!![position].projectId)
                intent.putExtra(mApplicationKey.project_type, listModel!![position].projectType)
                startActivity(intent)
            }

            // Checking adds the project only if its projectId is not already in the array, which
            // avoids duplicates; unchecking removes it by projectId. The button background is
            // updated in both branches.
            override fun favoriteItem(position: Int, mToggleBtn: ToggleButton) {
                mUtils.printLog(fragmentName, "favoriteItem", "true")
                if (mToggleBtn.isChecked) {
                    if (!mUtils.existsFavoriteList(arrFavoriteProject!!, listModel!![position].projectId!!)) {
                        mUtils.getSetBackgroundFavSelected(mToggleBtn, mContext!!)
                        val obj = JSONObject()
                        try {
                            obj.put(mApplicationKey.favId, listModel!![position].projectId)
                            obj.put(mApplicationKey.favName, listModel!![position].projectName)
                            obj.put(mApplicationKey.favLocation, listModel!![position].location)
                            obj.put(mApplicationKey.favCover, listModel!![position].image640)
                            obj.put(mApplicationKey.favProjectBts, listModel!![position].bts)
                            obj.put(mApplicationKey.favProjectType, listModel!![position].projectType)


                            // Each favorite stores the fields needed to show it without another
                            // request: id, name, location, cover image, bts and project type.
                            arrFavoriteProject!!.put(obj)
                            mUtils.printLog(fragmentName, "arrFavoriteProject", arrFavoriteProject.toString())
                        } catch (e: JSONException) {

                            e.printStackTrace()
                        }

                    }
                } else {
                    mUtils.getSetBackgroundFavUnSelect(mToggleBtn, mContext!!)
                    try {
                        mUtils.removeFavoriteObject(arrFavoriteProject!!, listModel!![position].projectId!!)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // The whole array is saved on every toggle, even when the checked branch added
                // nothing because the project was already present.
                preferences!!.favoriteProject = arrFavoriteProject.toString()
            }
        })
    }

    /**
     * Hides the soft keyboard using the window token of the given view; callers pass the
     * fragment's root view.
     */
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Builds one request from the current keyword and filters. Success rows are appended to
     * listModel, so callers that want a fresh list must clear it first.
     */
    private fun fetchApi(page: String) {

        // Whitespace-only input passes the isNotEmpty check but trims to "", so it searches with
        // an empty keyword.
        mKeyword = if (mRootView!!.findViewById<EditText>(R.id.etProjectSearch).text.toString().isNotEmpty()) {
            mRootView!!.findViewById<EditText>(R.id.etProjectSearch).text.toString().trim()
        } else {
            ""
        }
        // For example, a search starts page 0 with generation 1, then a swipe-refresh starts page
        // 0 with generation 2; when the search response arrives, 1 != 2, so it is ignored and
        // cannot mix into the refreshed list.
        if (page == initPage.toString()) mRequestGen++
        val requestGen = mRequestGen
        (apiController.projectList(page, mKeyword, type, btsId, location, mrtId, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                if (requestGen != mRequestGen) return
                mUtils.printLog(fragmentName, "response", response.toString())
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), false)
                // If the header does not report success, the callback does nothing more; the
                // loading indicator has already been hidden.
                if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                    val array = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                    if (array.length() > 0) {
                        try {
                            for (i in 0 until array.length()) {
                                val model = ProjectListModel(4)
                                val obj = array.getJSONObject(i)
                                model.projectType =
                                    obj.optString(mUtils.keyLowerCase(mApiKey.project_type))
                                model.projectId =
                                    obj.optString(mUtils.keyLowerCase(mApiKey.keyid))
                                model.projectName =
                                    obj.optString(mUtils.keyLowerCase(mApiKey.keyname))
                                model.location =
                                    obj.optString(mUtils.keyLowerCase(mApiKey.location))
                                model.rating = obj.optString(mUtils.keyLowerCase(mApiKey.rating))
                                // A missing image object or missing image640 key leaves an empty
                                // string, not null.
                                model.image640 = obj.optJSONObject(
                                    mUtils.keyLowerCase(
                                        mApiKey.image
                                    )
                                )?.optString(mUtils.keyLowerCase(mApiKey.image640)) ?: ""
                                val bts = obj.optString(mUtils.keyLowerCase(mApiKey.bts))
                                // An empty bts value is shown as the dash string resource instead
                                // of a blank.
                                model.bts = if (bts.isNotEmpty()) {
                                    bts
                                } else {
                                    mContext!!.resources.getString(R.string.dash)
                                }

                                listModel!!.add(model)
                                // The adapter is notified after each row; if a JSONException
                                // happens partway through, the rows already added stay visible and
                                // an alert is shown.
                                mAdapter!!.notifyDataSetChanged()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            mUtils.alertMessageNotLoadData()
                        }
                    }
                    // Any successful response that leaves the list empty shows the not-found
                    // dialog, whether the body was empty or the rows failed to parse.
                    if (listModel!!.isEmpty()) {
                        callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.cannotfind))
                    }
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                // Errors from outdated requests are also ignored; only the newest generation shows
                // the combined error message and a failure dialog.
                if (requestGen != mRequestGen) return
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), false)
                val strError = mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_notloadapi) +
                        "\n" + mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_title)
                callDialogFragment(strError)
            }
        }))
    }

    /**
     * The dialog is seeded with the current type. Because this fragment is set as its target, the
     * selection comes back through buttonOkClick.
     */
    private fun callFilterDialog() {
        val oneButtonDialogFragment = ProjectFilterDialogFragment.Builder()
            .setButtonOkText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)).getProjectType(type)
            .build()
        oneButtonDialogFragment.setTargetFragment(this, 1)
        // If the fragment manager is null, the dialog is silently not shown; the same applies in
        // callDialogFragment.
        fragmentManager?.let { oneButtonDialogFragment.show(it, fragmentName) }
    }

    private fun callDialogFragment(validMessage:String?){
        val oneButtonDialogFragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)).build()
        oneButtonDialogFragment.setTargetFragment(this, 1)
        fragmentManager?.let { oneButtonDialogFragment.show(it, fragmentName) }
    }

    /**
     * Switches the host activity's toolbar to its text-only layout; each findViewById result is
     * forced with !!, so the host layout must contain all of these views. Filters are cleared and
     * page 0 is reloaded on every resume, including when returning from ProjectMenuActivity.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().findViewById<RelativeLayout>(R.id.constMainLogin)!!.visibility = View.GONE
        requireActivity().findViewById<RelativeLayout>(R.id.constMainNoLogin)!!.visibility = View.GONE
        requireActivity().findViewById<ConstraintLayout>(R.id.constMainTextOnly)!!.visibility = View.VISIBLE
        requireActivity().findViewById<ConstraintLayout>(R.id.constLogout)!!.visibility = View.GONE
        requireActivity().findViewById<TextView>(R.id.tvToolbarTextOnly).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_project)
        type = ""
        location = ""
        btsId = ""
        mrtId = ""
        listModel!!.clear()
        mAdapter!!.notifyDataSetChanged()
        fetchApi(initPage.toString())
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; nothing in this class reads
         * arguments.
         */
        fun newInstance(): ProjectFragment {
            return ProjectFragment().apply {
                arguments = Bundle().apply {}
            }
        }
    }

    /**
     * Pressing OK in the message dialog needs no further action here, since the dialog only
     * reports a message.
     */
    override fun oneBtnOkClick() {

    }
}
