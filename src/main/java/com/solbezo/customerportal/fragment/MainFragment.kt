/*
 * Builds the customer home screen. When its view is created it sizes the advertisement pager and
 * privilege banner from the screen width, wires the navigation tiles and starts the advertisement
 * fetch. Each onResume switches the host activity's logged-in or logged-out toolbar views, clears
 * the project list and fetches it again. Network results come back through VolleyResponseCallback
 * objects that append to mProjectListModels and mAdvertisementModels and notify the adapters built
 * over those same list instances. A Timer runs AdvertisementSliderTimer, which posts
 * SliderRunnable to the UI thread to step the pager. The my-unit tile and the banner check
 * verification with the server first, then open an activity, a browser or one of the dialogs whose
 * OK callbacks this fragment implements.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.AdvertisementDetailActivity
import com.solbezo.customerportal.activity.CalendarActivity
import com.solbezo.customerportal.activity.ContactActivity
import com.solbezo.customerportal.activity.FavoriteActivity
import com.solbezo.customerportal.activity.InboxActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.MyUnitListActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.activity.VerifyActivity
import com.solbezo.customerportal.activity.VerifyResidentActivity
import com.solbezo.customerportal.adapter.AdvertisementlistAdapter
import com.solbezo.customerportal.adapter.HomeProjectAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.RequireLoginDialogFragment
import com.solbezo.customerportal.view.custom_wiget.RequireVerifyDialogFragment
import com.solbezo.customerportal.view.custom_wiget.RequireVerifyResidentDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.AdvertisementListModel
import com.solbezo.customerportal.view.model.ProjectListModel
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.fragment.MainFragment.AdvertisementSliderTimer
import com.google.android.material.tabs.TabLayout
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import java.util.ArrayList
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each dialog built by the call*DialogFragment methods gets this fragment as its target with
 * request code 1, and the four OK callbacks below react to those dialogs.
 */
class MainFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected, RequireLoginDialogFragment.OnInputSelected, RequireVerifyDialogFragment.OnInputSelected, RequireVerifyResidentDialogFragment.OnInputSelected {
    /**
     * The runtime class name, used both as the log tag and as the tag for every dialog this
     * fragment shows.
     */
    internal val fragmentName = this.javaClass.name
    /**
     * Assigned in onCreate through init, so onCreateView and every later method depend on onCreate
     * having run first.
     */
    internal lateinit var mContext: Context
    /**
     * The helper fields are internal so that VerifyClickListener, PrivilegeResponseCallback and
     * SliderRunnable, which sit outside this class, can reach them through a fragment reference.
     */
    internal val mUtils = Utils()
    internal val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()
    private val mApi = Api()
    internal val mApiKey = ApiKey()
    private var analyticKey = AnalyticKey()
    /**
     * Loaded from preferences.favoriteProject in initInstances, changed in place by favoriteItem
     * and written back as a string after each change.
     */
    private lateinit var arrFavoriteProject: JSONArray
    private lateinit var mHomeProjectAdapter: HomeProjectAdapter
    private lateinit var mAdvertisementlistAdapter: AdvertisementlistAdapter
    /**
     * The same list instance is handed to HomeProjectAdapter, so refreshes clear and refill it in
     * place. Assigning a new list later would leave the adapter showing the old one.
     */
    private lateinit var mProjectListModels: ArrayList<ProjectListModel>
    /**
     * Replaced in initInstances just before AdvertisementlistAdapter is built over it.
     * SliderRunnable reads its size to decide when the pager wraps to the first page.
     */
    internal var mAdvertisementModels = ArrayList<AdvertisementListModel>()
    internal lateinit var mRootView: View
    /**
     * One Timer serves the whole fragment lifetime. Slider tasks are scheduled on it each time the
     * view is created, and it is cancelled only in onDestroy, after which java.util.Timer accepts
     * no new tasks.
     */
    private val timer = Timer()
    /**
     * The slider task for the current view. It is cancelled in onDestroyView so that
     * SliderRunnable stops reading the view once the view is gone.
     */
    private var sliderTask: TimerTask? = null
    companion object {
        /**
         * Creates the fragment with an empty arguments bundle. No arguments are read back anywhere
         * in this class.
         */
        fun newInstance(): MainFragment = MainFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * The plain alert dialog needs no follow-up, so its OK press is ignored.
     */
    override fun dismissDialogBtnOkClick() {
        //Nothing to do..
    }

    // receive callback from dialog.
    override fun requireVerifyResidentBtnOkClick() {
        // Opens resident verification with fromSettingMenu set to false, while the email
        // verification path below sets it to true.
        val intent = Intent(mContext, VerifyResidentActivity::class.java)
        intent.putExtra(mApplicationKey.fromSettingMenu, false)
        startActivity(intent)
    }

    override fun requireVerifyBtnOkClick() {
        val intent = Intent(mContext, VerifyActivity::class.java)
        intent.putExtra(mApplicationKey.fromSettingMenu, true)
        startActivity(intent)
    }

    /**
     * The login-required dialog leads straight to LoginActivity.
     */
    override fun requireLoginBtnOkClick() {
        val intent = Intent(mContext, LoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * init must run before the view is created, because initInstances and every click handler use
     * mContext. The restore hook is currently empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    /**
     * All view wiring happens in initInstances on the inflated root, which is then kept in
     * mRootView for the network callbacks.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        initInstances(view, savedInstanceState)

        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        // Takes the context from the Contextor singleton rather than from the host activity. The
        // !! throws if Contextor holds no context yet.
        mContext = Contextor.getInstance().getContext()!!
    }

    /**
     * Order matters here. The spinner starts first, the adapters are built before their setup
     * methods attach them, and mHomeProjectAdapter must exist before onResume clears and refills
     * the project list.
     */
    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        this.mRootView = rootView!!
        mUtils.setColorSwipRefresh(mRootView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh))
        // The spinner is turned off by the success and error handlers of fetchAdvertisement and
        // fetchHomeList.
        mUtils.showLoadingSwipRefresh(mRootView.findViewById(R.id.swipeRefresh), true)
        val instanceId = FirebaseInstanceId.getInstance()
        // The token arrives asynchronously, and TokenSuccessListener stores it in
        // preferences.firebaseToken.
        instanceId.instanceId.addOnSuccessListener(TokenSuccessListener)

        mUtils.sendAnalytics(requireActivity(), analyticKey.keyHome, analyticKey.keyHome, analyticKey.propHome)

        mUtils.insertDeviceUser()

        // This first screen-width measurement is only logged. The layout sizes below come from the
        // second measurement, taken in dp.
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        mUtils.printLog(fragmentName, "screen width", screenWidth.toString())

        val metrics = DisplayMetrics()
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val density = metrics.density
        // Converts the pixel width to dp. For example, 1080 px at density 3.0 gives 360 dp.
        val widthDP = Math.round(widthPixels / density)
        mUtils.printLog(fragmentName, "widthDP", widthDP.toString())
        // Pager height in dp, taken as the width divided by 1.77. For a 360 dp width this gives
        // about 203.4 dp.
        val height = widthDP / 1.77
        mUtils.printLog(fragmentName, "viewPagerHeight", height.toString())
        // Converts back to pixels and adds 0.5 so the truncating toInt rounds to the nearest
        // pixel. For example, 203.4 × 3.0 + 0.5 = 610.7, which becomes 610 px.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height * this.resources.displayMetrics.density + 0.5f).toInt())

        val vpCoverBG = mRootView.findViewById<ViewPager>(R.id.vpCoverBG)
        vpCoverBG.layoutParams = layoutParams

        // The privilege banner height is the width divided by 2.33. For a 360 dp width at density
        // 3.0 that is about 154.5 dp, which becomes 464 px after conversion and rounding.
        val scaleHeight = widthDP / 2.33
        mUtils.printLog(fragmentName, "PrivilegeHeight", scaleHeight.toString())
        val scaleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (scaleHeight * this.resources.displayMetrics.density + 0.5f).toInt())
        val ivPrivilege = mRootView.findViewById<ImageView>(R.id.ivPrivilege)
        ivPrivilege.layoutParams = scaleParams
        // The banner section is shown only when the current language has a non-empty banner_image
        // value, which is also the URL Glide loads. Otherwise the whole container is hidden.
        if (mUtils.getTextCurrentLanguage(mLanguageKey.banner_image).isNotEmpty()) {
            val contPrivilege = mRootView.findViewById<LinearLayout>(R.id.contPrivilege)
            contPrivilege.visibility = View.VISIBLE
            mUtils.printLog(fragmentName, "banner image", mUtils.getTextCurrentLanguage(mLanguageKey.banner_image))
            val url = mUtils.getTextCurrentLanguage(mLanguageKey.banner_image)
            val imageView = mRootView.findViewById<ImageView>(R.id.ivPrivilege)
            mUtils.glideSetupViewUrl(url, imageView)
        } else {
            val contPrivilege = mRootView.findViewById<LinearLayout>(R.id.contPrivilege)
            contPrivilege.visibility = View.GONE
        }

        // Advertisements are fetched once here and again on pull-to-refresh. The project list is
        // fetched from onResume instead.
        fetchAdvertisement()
        this.mProjectListModels = ArrayList()
        mHomeProjectAdapter = HomeProjectAdapter(mContext, mProjectListModels)
        setupHomeProjectRecyclerView()

        this.mAdvertisementModels = ArrayList()
        mAdvertisementlistAdapter = AdvertisementlistAdapter(mContext, mAdvertisementModels)
        setupAdvertisementViewPager()

        // Setup refresh listener which triggers new data loading
        mRootView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        // Both lists are cleared and their adapters notified before refetching, because the parse
        // methods append to the lists rather than replace them.
        mRootView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mProjectListModels.clear()
                mHomeProjectAdapter.notifyDataSetChanged()
                mAdvertisementModels.clear()
                mAdvertisementlistAdapter.notifyDataSetChanged()
                fetchHomeList()
                fetchAdvertisement()
            }
        })
        // An empty stored string starts an empty favourites array. Any other value is parsed as
        // JSON text.
        arrFavoriteProject = if (preferences.favoriteProject!!.length > 0) JSONArray(preferences.favoriteProject) else JSONArray()
        // Thai shows customerFullname. Every other language shows customerFullnameEN after the
        // localized greeting.
        if (preferences.currentLanguage.equals("th")) {
            val tvCustomerName = mRootView.findViewById<TextView>(R.id.tvCustomerName)
            tvCustomerName.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_greeting) + " " + preferences.customerFullname
        } else {
            val tvCustomerName = mRootView.findViewById<TextView>(R.id.tvCustomerName)
            tvCustomerName.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_greeting) + " " + preferences.customerFullnameEN
        }

        val tvLoginMyUnit = mRootView.findViewById<TextView>(R.id.tvLoginMyUnit)
        tvLoginMyUnit.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_myunit)

        val tvCalendar = mRootView.findViewById<TextView>(R.id.tvCalendar)
        tvCalendar.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_calendar)

        val tvFavorite = mRootView.findViewById<TextView>(R.id.tvFavorite)
        tvFavorite.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_favourite)

        val tvTel = mRootView.findViewById<TextView>(R.id.tvTel)
        tvTel.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_phonebook)

        // The inbox button belongs to the host activity's layout, not this fragment's view, so
        // requireActivity() must return an activity that contains constInbox.
        requireActivity().findViewById<ConstraintLayout>(R.id.constInbox).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mContext, InboxActivity::class.java)
                startActivity(intent)
            }
        })


        mRootView.findViewById<TextView>(R.id.tvLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mContext, LoginActivity::class.java)
                startActivity(intent)
            }
        })

        // Calendar
        mRootView.findViewById<ConstraintLayout>(R.id.conLayoutCalendar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mContext, CalendarActivity::class.java)
                startActivity(intent)
            }
        })

        // Favorite
        mRootView.findViewById<ConstraintLayout>(R.id.conLayoutFavorite).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mContext, FavoriteActivity::class.java)
                startActivity(intent)
            }
        })

        mRootView.findViewById<ConstraintLayout>(R.id.conLayoutContact).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mContext, ContactActivity::class.java)
                startActivity(intent)
            }
        })

        mRootView.findViewById<ImageView>(R.id.ivPrivilege).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                privilage()
            }
        })

        // The my-unit tile goes through VerifyClickListener, which checks login and verification
        // before opening MyUnitListActivity.
        mRootView.findViewById<ConstraintLayout>(R.id.constLayoutMyUnit).setOnClickListener(VerifyClickListener(this))
    }

    /**
     * banner_link is only logged. The URL actually opened comes from urlredirect. A logged-in user
     * first goes through checkVerifyFromEmail with a callback carrying this fragment's URL, while
     * a guest gets the URL opened unchanged.
     */
    private fun privilage() {
        mUtils.printLog(fragmentName, "banner ling", mUtils.getTextCurrentLanguage(mLanguageKey.banner_link))
        val url = mUtils.getTextCurrentLanguage(mLanguageKey.urlredirect)
        if (preferences.isLogin) {
            apiController.checkVerifyFromEmail(MainFragmentPrivilageCallback(this, url))
        } else {
            openPrivilege(url)
        }
    }

    /**
     * Reached from asynchronous callbacks as well. The isAdded check skips startActivity when the
     * fragment is no longer attached, since a detached fragment cannot start activities.
     */
    internal fun openPrivilege(url: String) {
        mUtils.printLog(fragmentName, "banner url with param", url)
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (isAdded) startActivity(browserIntent)
    }

    private fun fetchAdvertisement() {
        // Requests the home promotions using the count constant from Api. On success the body
        // array goes to setupAdvertisement, and on error the result is only logged, with no dialog
        // shown.
        apiController.advertisementList(mApi.recodePerpagePromotionHome, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "advertisement list response", response.toString())
                // The spinner is stopped before the header is checked, so it stops whether or not
                // the server reports success.
                mUtils.showLoadingSwipRefresh(mRootView.findViewById(R.id.swipeRefresh), false)
                val jsonObjHeader = response.optJSONObject(mApiKey.keyheader)
                if (mUtils.isResponseSuccess(jsonObjHeader)) {
                    setupAdvertisement(response.optJSONArray(mApiKey.keybody))
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.showLoadingSwipRefresh(mRootView.findViewById(R.id.swipeRefresh), false)
                mUtils.printLog(fragmentName, "advertisement list error", volleyError.toString())
                mUtils.printLog(fragmentName, "advertisement list error", volleyError.message.toString())
            }
        })
    }

    //fetch unread
    fun fetchApiUnreadMessage() {
        // The unread badge lives in the host activity. Inside these callbacks, activity ?: return
        // ends the handler without touching the badge when the fragment has been detached.
        apiController.inboxUnread(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                val jsonObjHeader = response.getJSONObject(mApiKey.keyheader)
                if (mUtils.isResponseSuccess(jsonObjHeader)) {
                    val jsonObjBody: JSONObject = response.getJSONObject(mApiKey.keybody)
                    val unread: Int = jsonObjBody.getInt(mApiKey.unread)
                    // A count of 1 or more shows the badge with that number; for example, 3 shows
                    // "3". Zero or a negative count hides it, as do a failed header and a network
                    // error.
                    if (unread.compareTo(1) >= 0) {
                        val tvUnreadInbox = (activity ?: return).findViewById<TextView>(R.id.tvUnreadInbox)
                        tvUnreadInbox.visibility = View.VISIBLE
                        val tvUnreadInbox2 = (activity ?: return).findViewById<TextView>(R.id.tvUnreadInbox)
                        tvUnreadInbox2.text = unread.toString()
                    } else {
                        val tvUnreadInbox = (activity ?: return).findViewById<TextView>(R.id.tvUnreadInbox)
                        tvUnreadInbox.visibility = View.GONE
                    }
                } else {
                    val tvUnreadInbox = (activity ?: return).findViewById<TextView>(R.id.tvUnreadInbox)
                    tvUnreadInbox.visibility = View.GONE
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                val tvUnreadInbox = (activity ?: return).findViewById<TextView>(R.id.tvUnreadInbox)
                tvUnreadInbox.visibility = View.GONE
            }
        })
    }

    /**
     * A horizontal list of recommended projects. Its title text comes from the current-language
     * strings.
     */
    private fun setupHomeProjectRecyclerView() {
        val tvProjectLabel = mRootView.findViewById<TextView>(R.id.tvProjectLabel)
        tvProjectLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_recommendproject)
        val mLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRootView.findViewById<RecyclerView>(R.id.rvMainProject).layoutManager = mLayoutManager
        mRootView.findViewById<RecyclerView>(R.id.rvMainProject).setHasFixedSize(true)
        mRootView.findViewById<RecyclerView>(R.id.rvMainProject).adapter = mHomeProjectAdapter

        mHomeProjectAdapter.setOnItemClickListener(object : HomeProjectAdapter.ItemListClick {
            override fun getProjectListPosition(position: Int) {
                // The project fields are filled with optString, which returns an empty string
                // rather than null for a missing key, so these !! checks hold for items built by
                // setupProjectHomeList.
                mUtils.printLog(fragmentName, "HomeProject Adapter Click", mProjectListModels[position].projectId!!)
                mUtils.printLog(fragmentName, "HomeProject Adapter Click", mProjectListModels[position].projectType!!)
                mUtils.printLog(fragmentName, "HomeProject Adapter Click", mProjectListModels[position].projectName!!)
                mUtils.printLog(fragmentName, "HomeProject Adapter Click", mProjectListModels[position].location!!)
                mUtils.printLog(fragmentName, "HomeProject Adapter Click", mProjectListModels[position].image640!!)
                val intent = Intent(mContext, ProjectMenuActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, mProjectListModels[position].projectId)
                intent.putExtra(mApplicationKey.project_type, mProjectListModels[position].projectType)
                // ProjectMenuActivity receives the project id and project type of the tapped row.
                startActivity(intent)
            }

            // Whether the current project is already stored decides the action, not the toggle
            // state. A stored project is removed even if the toggle reads checked. An unstored
            // project is added only when the toggle is checked. An unchecked, unstored project
            // changes nothing and nothing is saved.
            override fun favoriteItem(position: Int, mToggleBtn: ToggleButton) {
                if (mToggleBtn.isChecked || mUtils.existsFavoriteList(arrFavoriteProject, mProjectListModels[position].projectId!!)) {
                    if (!mUtils.existsFavoriteList(arrFavoriteProject, mProjectListModels[position].projectId!!)) {
                        mUtils.getSetBackgroundFavSelected(mToggleBtn, mContext)
                        val favoriteObj = JSONObject()
                        try {
                            favoriteObj.put(mApplicationKey.favId, mProjectListModels[position].projectId)
                            favoriteObj.put(mApplicationKey.favName, mProjectListModels[position].projectName)
                            favoriteObj.put(mApplicationKey.favLocation, mProjectListModels[position].location)
                            favoriteObj.put(mApplicationKey.favCover, mProjectListModels[position].image640)
                            favoriteObj.put(mApplicationKey.favProjectBts, mProjectListModels[position].bts)
                            favoriteObj.put(mApplicationKey.favProjectType, mProjectListModels[position].projectType)
                            // The stored entry copies six fields of the row so the favourites list
                            // can be shown without refetching projects.
                            arrFavoriteProject.put(favoriteObj)
                            mUtils.printLog(fragmentName, "arrFavoriteProject", arrFavoriteProject.toString())
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        mUtils.getSetBackgroundFavUnSelect(mToggleBtn, mContext)
                        try {
                            mUtils.removeFavoriteObject(arrFavoriteProject, mProjectListModels[position].projectId!!)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // The whole array is serialised back to preferences after an add or a remove,
                    // replacing the previous string.
                    preferences.favoriteProject = arrFavoriteProject.toString()
                }
            }
        })
    }

    private fun setupAdvertisementViewPager() {
        // The TabLayout indicator is bound to the same pager, so it shows one tab per
        // advertisement page.
        mRootView.findViewById<ViewPager>(R.id.vpCoverBG).adapter = mAdvertisementlistAdapter
        mRootView.findViewById<TabLayout>(R.id.indicator).setupWithViewPager(mRootView.findViewById(R.id.vpCoverBG))
        // The task first runs 3000 ms after scheduling and then every 6000 ms. A new task is
        // scheduled each time the view is created, while the previous one was cancelled in
        // onDestroyView.
        sliderTask = AdvertisementSliderTimer().also { timer.scheduleAtFixedRate(it, 3000, 6000) }
        mAdvertisementlistAdapter.setOnClickListener(object : AdvertisementlistAdapter.ItemListClick {
            override fun getListPosition(position: Int) {
                // Advertisement fields also come from optString, so these !! checks hold for items
                // built by setupAdvertisement.
                mUtils.printLog(fragmentName, "Advertisement Adapter Click", mAdvertisementModels[position].id!!)
                mUtils.printLog(fragmentName, "Advertisement Adapter Click", mAdvertisementModels[position].title!!)
                mUtils.printLog(fragmentName, "Advertisement Adapter Click", mAdvertisementModels[position].date!!)
                mUtils.printLog(fragmentName, "Advertisement Adapter Click", mAdvertisementModels[position].image1024!!)
                mUtils.printLog(fragmentName, "Advertisement Adapter Click", mAdvertisementModels[position].image640!!)
                mUtils.printLog(fragmentName, "Advertisement Adapter Click", mAdvertisementModels[position].image340!!)
                // Only the advertisement id is passed to the detail screen.
                val intent = Intent(mContext, AdvertisementDetailActivity::class.java)
                intent.putExtra(mApplicationKey.advertisementId, mAdvertisementModels[position].id)
                startActivity(intent)
            }
        })
    }

    //Fetch Project list
    private fun fetchHomeList() {
        // Unlike the advertisement fetch, a network error here also shows the generic error
        // dialog.
        apiController.homeList(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "homelist response", response.toString())
                mUtils.showLoadingSwipRefresh(mRootView.findViewById(R.id.swipeRefresh), false)
                val jsonObjHeader = response.optJSONObject(mApiKey.keyheader)
                if (mUtils.isResponseSuccess(jsonObjHeader)) {
                    val jsonObjBody = response.optJSONObject(mApiKey.keybody)
                    // The project array sits under mApiKey.project inside the response body
                    // object.
                    setupProjectHomeList(jsonObjBody.optJSONArray(mApiKey.project))
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.showLoadingSwipRefresh(mRootView.findViewById(R.id.swipeRefresh), false)
                mUtils.printLog(fragmentName, "homelist error", volleyError.toString())
                mUtils.printLog(fragmentName, "homelist error", volleyError.message.toString())
                callDisMissDialogFragment(mUtils.errorMessage())
            }
        })
    }

    /**
     * Appends to mProjectListModels without clearing it, so callers clear the list first. An empty
     * array hides the whole project section, and a non-empty one makes it visible again.
     */
    private fun setupProjectHomeList(jsonArrProject: JSONArray) {
        try {
            if (jsonArrProject.length() > 0) {
                mUtils.printLog(fragmentName, "Array home project", jsonArrProject.toString())
                val llHomeProjectList = mRootView.findViewById<LinearLayout>(R.id.llHomeProjectList)
                llHomeProjectList.visibility = View.VISIBLE

                val jsonArrLength = jsonArrProject.length()
                for (i in 0..jsonArrLength - 1) {
                    val projectItem = ProjectListModel()
                    val jsonObj = jsonArrProject.getJSONObject(i)
                    // These log lines use the throwing getters. A project missing its image object
                    // or title raises JSONException, and the catch below ends the loop while
                    // keeping the items already added.
                    mUtils.printLog(fragmentName, "Image640", jsonObj.getJSONObject(mApiKey.image).getString(mApiKey.image640))
                    mUtils.printLog(fragmentName, "title", jsonObj.getString(mApiKey.title))
                    projectItem.projectType = jsonObj.optString(mApiKey.project_type)
                    projectItem.projectId = jsonObj.optString(mApiKey.keyid)
                    projectItem.projectName = jsonObj.optString(mApiKey.title)
                    projectItem.location = jsonObj.optString(mApiKey.location)
                    projectItem.image640 = jsonObj.optJSONObject(mApiKey.image).optString(mApiKey.image640)
                    val returnBts = jsonObj.optString(mApiKey.bts)
                    // An empty bts value is shown as the dash string resource instead of blank
                    // text.
                    if (returnBts.isNotEmpty()) {
                        projectItem.bts = returnBts
                    } else {
                        projectItem.bts = mContext.resources.getString(R.string.dash)
                    }
                    mProjectListModels.add(projectItem)
                    // The adapter is notified after each item is added rather than once after the
                    // loop.
                    mHomeProjectAdapter.notifyDataSetChanged()
                }
            } else {
                val llHomeProjectList = mRootView.findViewById<LinearLayout>(R.id.llHomeProjectList)
                llHomeProjectList.visibility = View.GONE
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same parsing pattern as the project list, but an empty array leaves the pager as it is
     * instead of hiding anything. A missing image or title also stops the loop through the catch
     * below.
     */
    private fun setupAdvertisement(jsonArrAdvertisement: JSONArray) {
        try {
            if (jsonArrAdvertisement.length() > 0) {
                mUtils.printLog(fragmentName, "Array home advertisement", jsonArrAdvertisement.toString())

                val jsonArrLength = jsonArrAdvertisement.length()
                for (i in 0..jsonArrLength - 1) {
                    val pageItem = AdvertisementListModel()
                    val jsonObj = jsonArrAdvertisement.getJSONObject(i)
                    mUtils.printLog(fragmentName, "Image640", jsonObj.getJSONObject(mApiKey.image).getString(mApiKey.image640))
                    mUtils.printLog(fragmentName, "title", jsonObj.getString(mApiKey.title))
                    pageItem.id = jsonObj.optString(mApiKey.keyid)
                    pageItem.title = jsonObj.optString(mApiKey.title)
                    pageItem.date = jsonObj.optString(mApiKey.date)
                    // Three image sizes are kept per page. Only the id is used when a page is
                    // tapped.
                    pageItem.image1024 = jsonObj.optJSONObject(mApiKey.image).optString(mApiKey.image1024)
                    pageItem.image640 = jsonObj.optJSONObject(mApiKey.image).optString(mApiKey.image640)
                    pageItem.image340 = jsonObj.optJSONObject(mApiKey.image).optString(mApiKey.image340)
                    mAdvertisementModels.add(pageItem)
                    mAdvertisementlistAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Dialog Fragment
    internal fun callDisMissDialogFragment(validMessage: String) {
        // The alert dialog's OK text is the localized button_ok string, shared with the three
        // other dialog builders below.
        val dialogFragment = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()

        // SETS the target fragment for use later when sending results
        dialogFragment.setTargetFragment(this@MainFragment, 1)
        // If the fragment has no fragment manager, the method returns without showing the dialog.
        dialogFragment.show(getFragmentManager() ?: return, this.fragmentName)
    }

    internal fun callRequireVerifyResidentDialogFragment(validMessage: String) {
        val dialogFragment = RequireVerifyResidentDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialogFragment.setTargetFragment(this@MainFragment, 1)
        // The resident verification dialog's OK button leads to requireVerifyResidentBtnOkClick
        // above.
        dialogFragment.show(getFragmentManager() ?: return, this.fragmentName)
    }

    internal fun callRequireVerifyDialogFragment(validMessage: String) {
        val dialogFragment = RequireVerifyDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialogFragment.setTargetFragment(this@MainFragment, 1)
        // The email verification dialog's OK button leads to requireVerifyBtnOkClick above.
        dialogFragment.show(getFragmentManager() ?: return, this.fragmentName)
    }

    internal fun callRequireLoginDialogFragment(validMessage: String) {
        val dialogFragment = RequireLoginDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialogFragment.setTargetFragment(this@MainFragment, 1)
        // Unlike the three methods above, a null fragment manager here ends in a
        // NullPointerException rather than a silent return.
        dialogFragment.show(getFragmentManager()!!, this.fragmentName)
    }

    /**
     * Called from onCreate when there is saved state. It currently restores nothing.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {}

    /**
     * Runs on every return to the screen. It toggles the host activity's login and guest views,
     * then clears and refetches the project list, so returning from a project screen always
     * reloads the list.
     */
    override fun onResume() {
        super.onResume()
        if (preferences.isLogin) {
            requireActivity().findViewById<RelativeLayout>(R.id.constMainLogin).visibility = View.VISIBLE
            requireActivity().findViewById<RelativeLayout>(R.id.constMainNoLogin).visibility = View.GONE
            requireActivity().findViewById<ConstraintLayout>(R.id.constMainTextOnly).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tvLogin).visibility = View.GONE
            // The unread badge is only fetched for logged-in users.
            fetchApiUnreadMessage()
            // The same logo drawable goes into a different toolbar ImageView for each state,
            // matching whichever toolbar layout was just made visible.
            val myLogoImage = ContextCompat.getDrawable(mContext, R.drawable.estar_logo_h)
            if (myLogoImage != null) mUtils.glideSetupView(myLogoImage, requireActivity().findViewById(R.id.ivToolbarLogoLogin))
        } else {
            requireActivity().findViewById<ConstraintLayout>(R.id.constLayoutCustomerLogin).visibility = View.GONE
            requireActivity().findViewById<RelativeLayout>(R.id.constMainNoLogin).visibility = View.VISIBLE
            requireActivity().findViewById<ConstraintLayout>(R.id.constLogin).visibility = View.GONE
            requireActivity().findViewById<RelativeLayout>(R.id.constMainLogin).visibility = View.GONE
            requireActivity().findViewById<ConstraintLayout>(R.id.constMainTextOnly).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tvLogin).visibility = View.VISIBLE
            val myLogoImage = ContextCompat.getDrawable(mContext, R.drawable.estar_logo_h)
            if (myLogoImage != null) mUtils.glideSetupView(myLogoImage, requireActivity().findViewById(R.id.ivToolbarLogo))
            val tvLogin = mRootView.findViewById<TextView>(R.id.tvLogin)
            tvLogin.setText(mUtils.getTextCurrentLanguage(mLanguageKey.button_login))
        }
        mProjectListModels.clear()
        mHomeProjectAdapter.notifyDataSetChanged()
        fetchHomeList()
    }

    override fun onDestroyView() {
        // Cancelling before the view is destroyed stops SliderRunnable from calling view!!, which
        // would throw once the view is null.
        sliderTask?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the timer thread after the fragment itself is destroyed. No slider task can be
        // scheduled on it afterwards.
        timer.cancel()
    }

    /**
     * Runs on the Timer's background thread and posts SliderRunnable to the UI thread, because the
     * ViewPager may only be changed there. The fragment field gives SliderRunnable access to the
     * outer fragment's view and list.
     */
    inner class AdvertisementSliderTimer : TimerTask() {
        val fragment = this@MainFragment
        override fun run() {
            Objects.requireNonNull(activity)!!.runOnUiThread(SliderRunnable(this))
        }
    }
}


// Advances the cover slider by one page, wrapping back to the first page after the last one.
internal class SliderRunnable(private val timer : AdvertisementSliderTimer) : Runnable {
    override fun run() {
        // With 4 advertisements, page 2 moves to 3 and page 3 returns to 0. With an empty list,
        // size - 1 is -1, so the pager is simply set to 0.
        if (timer.fragment.view!!.findViewById<ViewPager>(R.id.vpCoverBG).currentItem < timer.fragment.mAdvertisementModels!!.size - 1) {
            timer.fragment.view!!.findViewById<ViewPager>(R.id.vpCoverBG).currentItem = timer.fragment.view!!.findViewById<ViewPager>(R.id.vpCoverBG).currentItem + 1
        }
        else {
            timer.fragment.view!!.findViewById<ViewPager>(R.id.vpCoverBG).currentItem = 0
        }
    }
}

/**
 * A stateless singleton, so the same listener instance is reused each time the fragment registers
 * it.
 */
object TokenSuccessListener : OnSuccessListener<InstanceIdResult> {
    override fun onSuccess(instanceIdResult: InstanceIdResult) {
        preferences!!.firebaseToken = instanceIdResult.token
    }
}



/**
 * A guest gets the login dialog. A logged-in user triggers checkVerifyFromEmail: a success header
 * opens MyUnitListActivity. A failure header either re-logs in with the stored credentials, when a
 * resident owner id is saved, or shows the email verification dialog.
 */
internal class VerifyClickListener(private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (preferences!!.isLogin) {
            apiController.checkVerifyFromEmail(object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {
                    fragment.mUtils.printLog(fragment.fragmentName, "checkVerifyFromEmail response", response.toString())
                    if (fragment.mUtils.isResponseSuccess(response.optJSONObject(fragment.mApiKey.keyheader))) {
                        fragment.mUtils.printLog(fragment.fragmentName,"verifyemail", "success")
                        fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                        val mIntent = Intent(fragment.mContext, MyUnitListActivity::class.java)

                        // The response may arrive after the fragment is detached, so the activity
                        // is started only while it is still added.
                        if (fragment.isAdded) fragment.startActivity(mIntent)
                    }
                    else {
                        fragment.mUtils.printLog(fragment.fragmentName, "verifyemail", "not success")

                        // A known resident owner code means the user can be re-authenticated to refresh the owner data
                        if (preferences!!.residentOwnerCustomerId!!.isNotEmpty()) {
                            fragment.mUtils.printLog(fragment.fragmentName, "resident", "re-login")

                            // Uses the stored user and password from preferences. Their !! checks
                            // throw if either was never saved.
                            apiController.login(preferences!!.loginUser!!, preferences!!.loginPass!!, object : VolleyResponseCallback {
                                override fun onResponseSuccess(response: JSONObject) {
                                    fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                                    fragment.mUtils.printLog(fragment.fragmentName, "re-login response", "$response")

                                    if (fragment.mUtils.isResponseSuccess(response.optJSONObject(fragment.mApiKey.keyheader))) {
                                        val mBody = response.optJSONObject(fragment.mApiKey.keybody)
                                        // Presence is tested under mApiKey.ownercode as given,
                                        // while the three values below are read under keys passed
                                        // through keyLowerCase.
                                        val mOwnedUnit = mBody.optString(fragment.mApiKey.ownercode)
                                        if (mOwnedUnit.isNotEmpty()) {
                                            preferences!!.residentOwnerCustomerId = mBody.optString(fragment.mUtils.keyLowerCase(fragment.mApiKey.ownercode))
                                            preferences!!.residentOwnerUnitNumber = mBody.optString(fragment.mUtils.keyLowerCase(fragment.mApiKey.unitnumber))
                                            preferences!!.residentOwnerId = mBody.optString(fragment.mUtils.keyLowerCase(fragment.mApiKey.ownerid))

                                            fragment.mUtils.printLog(fragment.fragmentName, "residentOwnerCustomerId", preferences!!.residentOwnerCustomerId!!)
                                            fragment.mUtils.printLog(fragment.fragmentName, "residentOwnerUnitNumber", preferences!!.residentOwnerUnitNumber!!)
                                            fragment.mUtils.printLog(fragment.fragmentName, "residentOwnerId", preferences!!.residentOwnerId!!)

                                            val mIntent = Intent(fragment.mContext, MyUnitListActivity::class.java)
                                            if (fragment.isAdded) fragment.startActivity(mIntent)
                                        }
                                        else {
                                            // The login succeeded but returned no owner code, so
                                            // the user sees the waiting-for-verification message
                                            // instead of the unit list.
                                            fragment.callDisMissDialogFragment(fragment.mUtils.getTextCurrentLanguage(fragment.mLanguageKey.home_alert_waitingverify))
                                        }
                                    }
                                    else {
                                        fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                                        // A failed re-login header leads to the resident
                                        // verification dialog, whose OK opens
                                        // VerifyResidentActivity.
                                        fragment.callRequireVerifyResidentDialogFragment(fragment.mUtils.getTextCurrentLanguage(fragment.mLanguageKey.setting_alert_failverify))
                                    }
                                }

                                override fun onResponseError(err: VolleyError) {
                                    fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                                    // Network failures of the re-login show the generic error
                                    // message and open nothing.
                                    fragment.callDisMissDialogFragment(fragment.mUtils.errorMessage())
                                }
                            })
                        }
                        else {
                            fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                            fragment.callRequireVerifyDialogFragment(fragment.mUtils.getTextCurrentLanguage(fragment.mLanguageKey.home_alert_verify))
                        }
                    }
                }

                override fun onResponseError(err: VolleyError) {
                    fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                    // A network failure of the verification check itself also shows only the
                    // generic error.
                    fragment.callDisMissDialogFragment(fragment.mUtils.errorMessage())
                }
            })
        }
        else {
            fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
            fragment.callRequireLoginDialogFragment(fragment.mUtils.getTextCurrentLanguage(fragment.mLanguageKey.home_alert_login))
        }
    }
}

/**
 * Reads the fragment and base URL from the MainFragmentPrivilageCallback it wraps. Any failure
 * header, or a body without an owner code, opens the base URL unchanged. A network error shows the
 * error dialog and opens nothing.
 */
internal class PrivilegeResponseCallback(private val privilege: MainFragmentPrivilageCallback) : VolleyResponseCallback {

    override fun onResponseSuccess(response: JSONObject) {
        if (privilege.fragment.mUtils.isResponseSuccess(response.optJSONObject(privilege.fragment.mApiKey.keyheader))) {
            val body =  response.optJSONObject(privilege.fragment.mApiKey.keybody)
            val ownerCode = body.optString(privilege.fragment.mApiKey.ownercode)

            // Owners get the privilege page with their customer and member ids appended
            if (ownerCode.isNotEmpty()) {
                // The owner fields are saved to preferences before the URL is built, so the query
                // below reads the freshly stored values.
                preferences!!.residentOwnerCustomerId = body.optString(privilege.fragment.mUtils.keyLowerCase(privilege.fragment.mApiKey.ownercode))
                preferences!!.residentOwnerUnitNumber = body.optString(privilege.fragment.mUtils.keyLowerCase(privilege.fragment.mApiKey.unitnumber))
                preferences!!.residentOwnerId = body.optString(privilege.fragment.mUtils.keyLowerCase(privilege.fragment.mApiKey.ownerid))

                privilege.fragment.mUtils.printLog(privilege.fragment.fragmentName, "url", privilege.url + "?CustomerID=" + preferences!!.residentOwnerId + "&MemberID=" + preferences!!.residentOwnerCustomerId)

                // With base URL U, the opened address is U?CustomerID= followed by
                // residentOwnerId, then &MemberID= followed by residentOwnerCustomerId. The values
                // are appended as stored.
                privilege.fragment.openPrivilege(privilege.url + "?CustomerID=" + preferences!!.residentOwnerId + "&MemberID=" + preferences!!.residentOwnerCustomerId)
            }
            else {
                privilege.fragment.mUtils.printLog(privilege.fragment.fragmentName, "url", privilege.url)

                privilege.fragment.openPrivilege(privilege.url)
            }
        }
        else {
            privilege.fragment.mUtils.printLog(privilege.fragment.fragmentName, "url", privilege.url)
            privilege.fragment.openPrivilege(privilege.url)
        }
    }

    override fun onResponseError(err: VolleyError) {
        // Only this error path stops the refresh spinner. The success paths leave it as it was.
        privilege.fragment.mUtils.showLoadingSwipRefresh(privilege.fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
        privilege.fragment.callDisMissDialogFragment(privilege.fragment.mUtils.errorMessage())
    }

}
