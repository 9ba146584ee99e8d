/*
 * Shows the concept tab of a project's detail screen: it fetches the project's concept data by
 * project id, then fills a cover image, an HTML description WebView, rows of project figures, a
 * facility list and up to two video WebViews. The id comes in through the argument bundle built by
 * newInstance and is read in onCreate. onCreateView then prepares the swipe refresh and the
 * description view and makes the first fetchApi call, which each pull-to-refresh repeats. On
 * success fetchApi passes the detail object to setupObjDetail, which ends by calling playVideo,
 * and passes the facility array to setupObjFacility; on a network error it opens a one-button
 * dialog. onPause and onResume pause and resume both video WebViews, and MyWebClient moves a
 * playing video into a full-screen view on the activity's decor view and back.
 */
package com.solbezo.customerportal.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OneButtonDialogFragment.OnInputSelected so the error dialog from callDialogFragment,
 * which gets this fragment as its target, can call back through oneBtnOkClick.
 */
class ProjectDetailConceptFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {
    // Fragment Name Defind
    private val fragmentName = javaClass.name

    // Defind Class
    private var mUtils = Utils()
    /**
     * mApiKey supplies the JSON field names read from the response, mLanguageKey the keys passed
     * to mUtils.getTextCurrentLanguage for labels, and mAnalyticKey the strings sent with the
     * analytics event.
     */
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    private var mAnalyticKey = AnalyticKey()
    /**
     * Taken from Contextor.getInstance() in init rather than from the fragment itself; it is used
     * for resources, colours and for constructing the facility TextViews.
     */
    private var mContext: Context? = null
    /**
     * Assigned in initInstances. Every later view lookup goes through it with !!, so any method
     * that touches views needs onCreateView to have run first.
     */
    private var mRootView: View? = null

    // Defind Variable
    private var projectId: String? = null


    companion object {
        // Defind Key
        private val mApplicationKey = ApplicationKey()

        // newInstance constructor for creating fragment with arguments
        fun newInstance(
                projectId :String): ProjectDetailConceptFragment {
            // The id is stored under mApplicationKey.projectId, the same key init reads back. A
            // fragment made without this factory keeps projectId null, and the projectId!! in
            // fetchApi then throws.
            val fragment = ProjectDetailConceptFragment()
            val args = Bundle()
            args.putString(mApplicationKey.projectId, projectId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * init runs before any view exists, so projectId and mContext are ready by the time
     * onCreateView calls initInstances.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_project_concept, container, false)
        // Setup, the first fetch and the analytics event all run from here, so each time the view
        // is created again they run again.
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    // Init
    private fun init(savedInstanceState: Bundle?) {
        // Init 'Context'
        mContext = Contextor.getInstance().context
        // With no argument bundle, projectId stays null.
        if (arguments != null) {
            projectId = arguments!!.getString(mApplicationKey!!.projectId)
        }
    }

    // Init
    @SuppressLint("SetJavaScriptEnabled")
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        // This must be assigned before anything else here, because every following step finds its
        // views through it.
        mRootView = rootView
        mUtils.setColorSwipRefresh( mRootView!!.findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout)
        // The spinner is switched on here and switched off with false in both fetchApi callbacks.
        mUtils.showLoadingSwipRefresh( mRootView!!.findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout, true)
        // getDimension returns a float, and roundToInt turns it into the int that defaultFontSize
        // takes; for example 15.5 becomes 16.
        val mTextSize = mContext!!.resources.getDimension(R.dimen.txt_webview)
        val mWebViewDetail = mRootView!!.findViewById<View>(R.id.webViewContentDetail) as WebView?
        mWebViewDetail!!.settings.defaultFontSize = mTextSize.roundToInt()
        // Scrollbars are off and the view is not a scroll container. Together with the touch
        // listener below, this keeps the description from scrolling inside itself.
        mWebViewDetail.isVerticalScrollBarEnabled = false
        mWebViewDetail.isHorizontalScrollBarEnabled = false
        mWebViewDetail.setScrollContainer(false)
        // Swallow move events so the description does not scroll on its own
        mWebViewDetail .setOnTouchListener { _, p1 -> p1.action == MotionEvent.ACTION_MOVE }

        // A transparent background lets the layout's own background show behind the HTML.
        mWebViewDetail .setBackgroundColor(ContextCompat.getColor( mContext!!, android.R.color.transparent))

        // Call Api
        fetchApi()

        // Send Analytic
        mUtils.sendAnalytics(requireActivity() , mAnalyticKey!!.keyProjectDetail +projectId, mAnalyticKey!!.keyProjectDetail +projectId, mAnalyticKey!!.propProject)

        // This comes after the mUtils.setColorSwipRefresh call, so black is the last colour scheme
        // applied to the spinner.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                .setColorSchemeColors(Color.BLACK)
        // Each pull runs the whole fetch again. The success path redraws every section, and
        // setupObjFacility clears its container first so facility rows do not pile up.
        mRootView!!.findViewById<SwipeRefreshLayout>( R.id.swipeRefresh).setOnRefreshListener {
            // Call Api
            fetchApi()
        }
    }

    /**
     * The callbacks run after the request completes and reach views through mRootView!!.
     */
    private fun fetchApi(){
        apiController.projectDetailConcept(projectId!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                // Print Log
                mUtils.printLog(fragmentName, "resposne", response.toString())

                // Stop Loading
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout, false)
                // The spinner is already stopped, so it stops even when the header check fails. In
                // that case nothing is drawn and no dialog appears; only onResponseError shows
                // one.
                val objHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                if (mUtils.isResponseSuccess(objHeader)) {
                    val objBody = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)) ?: return
                    // optJSONObject and optJSONArray return null when the key is missing, and the
                    // previous content then stays as it is.
                    val objDetail = objBody.optJSONObject(mUtils.keyLowerCase(mApiKey.detail)) ?: return
                    // model_type and facility must both be arrays. If either is missing, the whole
                    // update is skipped, including the cover image.
                    val arrModelType = objBody.optJSONArray(mUtils.keyLowerCase(mApiKey.model_type)) ?: return
                    val arrFacility = objBody.optJSONArray(mUtils.keyLowerCase(mApiKey.facility)) ?: return
                    // The image object is optional. When it is missing, the elvis gives an empty
                    // string, and optString also gives an empty string for a missing image640 key.
                    val objPathImage = objBody.optJSONObject(mUtils.keyLowerCase(mApiKey.image))
                    val coverImage = objPathImage?.optString(mUtils.keyLowerCase(mApiKey.image640)) ?: ""
                    mUtils.glideSetupViewUrl(coverImage, mRootView!!.findViewById<View>(R.id.ivProjectDetailCover) as ImageViewListItem)


                    // Setup Obj  Project Detail
                    setupObjDetail(objDetail, arrModelType)

                    // Setup  Facility
                    setupObjFacility(arrFacility)


                }
            }

            // On a network failure the spinner stops and the message from mUtils.errorMessage is
            // shown in the dialog.
            override fun onResponseError(volleyError: VolleyError) {
                // Stop Loading
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout, false)

                // Error
                callDialogFragment(mUtils.errorMessage())
            }
        })
    }

    /**
     * Rebuilds the facility section as one header TextView and one content TextView per group in
     * the array.
     */
    private fun setupObjFacility(arrFacility: JSONArray){
        // The container is cleared first so a refresh does not add a second copy. With an empty
        // array it stays empty and the label text is left unchanged.
        mRootView!!.findViewById<LinearLayout>(R.id.llContainerFacility).removeAllViews()
        // The label text is set only when there is at least one group.
        if (arrFacility.length() > 0) {
            val tvFacilityLabel = mRootView!!.findViewById<View>(R.id.tvFacilityLabel) as TextView
            tvFacilityLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_facility)
            mUtils.printLog(fragmentName, "Raw data array facility", arrFacility.toString())
            mUtils.printLog(fragmentName, "Facility length", arrFacility.length().toString())
            for (i in 0 until arrFacility.length()) {
                val tvHeaderFacility = TextView(mContext!!)
                val tvContentFacility = TextView(mContext!!)
                // setPadding takes raw pixels, so this spacing does not scale with screen density.
                tvHeaderFacility.setPadding(8, 4, 8, 8)
                tvContentFacility.setPadding(8, 8, 8, 0)
                tvHeaderFacility.typeface = mUtils.typeFace
                tvContentFacility.typeface = mUtils.typeFace
                tvHeaderFacility.setTextColor( ContextCompat.getColor( mContext!!, R.color.txt_default))
                tvContentFacility.setTextColor( ContextCompat.getColor( mContext!!, R.color.txt_default))
                // The size comes from an integer resource, and the textSize property reads it as
                // sp.
                tvHeaderFacility.textSize= mContext!!.resources.getInteger(R.integer.txt_normal).toFloat()
                // This keeps the mUtils.typeFace family and adds bold, so only the header is bold
                // and the content stays regular.
                tvHeaderFacility.setTypeface(tvHeaderFacility.typeface, Typeface.BOLD)
                tvContentFacility.textSize=mContext!!.resources.getInteger(R.integer.txt_normal).toFloat()
                try {
                    // getString throws JSONException when the group has no name, and the catch
                    // below handles it. Spaces are removed, so "Common Area" becomes "CommonArea".
                    var headerFacility =
                            arrFacility.optJSONObject(i).getString(mApiKey!!.keyname).replace(" ", "")

                    // Print Log
                    mUtils.printLog(fragmentName, "Facility group key", headerFacility)
                    // Example: "Common Area" becomes "CommonArea", matches here regardless of
                    // case, and is looked up as "Common_Area". Any other name, such as
                    // "SwimmingPool", is used directly as the language key.
                    headerFacility = if (headerFacility.equals("CommonArea", ignoreCase = true)) {
                        mUtils.getTextCurrentLanguage("Common_Area")
                    } else {
                        mUtils.getTextCurrentLanguage(headerFacility)
                    }
                    tvHeaderFacility.text = headerFacility
                    var strContentFacility = ""
                    // Holds the group's individual facility items, each read through its name
                    // field.
                    val arrSubFacility = arrFacility.optJSONObject(i).optJSONArray(mApiKey.data)
                    mUtils.printLog(fragmentName, "Facility value", arrSubFacility.toString())
                    for (j in 0 until arrSubFacility.length()) {
                        mUtils.printLog(fragmentName,
                                "String value",
                                arrSubFacility.getJSONObject(j).getString(mApiKey.keyname))
                        // Empty names are skipped. Each kept name goes through
                        // mUtils.firstLatterUpperCase and gets "\n" added, so two non-empty items
                        // give two lines and the text ends with a trailing newline.
                        if (arrSubFacility.getJSONObject(j).getString(mApiKey.keyname).isNotEmpty()) {
                            strContentFacility +=
                                    mUtils.firstLatterUpperCase(arrSubFacility.getJSONObject(j).getString(mApiKey.keyname)) + "\n"
                        }
                    }
                    tvContentFacility.text = strContentFacility
                } catch (e: JSONException) {
                    // The exception is only printed, and the loop moves on to the next group.
                    e.printStackTrace()
                }
                // Both views are added after the try block, so a group that failed to parse still
                // adds its pair, with whatever text was set before the failure.
                mRootView!!.findViewById<LinearLayout>(R.id.llContainerFacility).addView(tvHeaderFacility)
                mRootView!!.findViewById<LinearLayout>(R.id.llContainerFacility).addView(tvContentFacility)
            }
        }
    }

    /**
     * Fills the description WebView, the project type, area, building and unit rows, then passes
     * both video links to playVideo. optString returns an empty string for missing keys, so each
     * isNotEmpty check hides the row when its field is absent.
     */
    private fun setupObjDetail(objDetail:JSONObject, arrModelType: JSONArray){
        // Desc
        val strDesc = StringBuilder()
                .append(mUtils.currentFont).append("<body >")
                .append("<p align=\"justify\">").append(objDetail.optString(mApiKey.short_description)).append("</p> ")
                .append("<p align=\"justify\">").append(objDetail.optString(mApiKey.description)).append("</p> ")
                .append("<p align=\"justify\">").append("<br/><br/>").append("</p> ")
                .append("</body></html>").toString()
        // The HTML is plain concatenation of the server's short_description and description, so
        // any markup inside those fields renders as HTML.
        val webViewDetail = mRootView!!.findViewById<View>(R.id.webViewContentDetail) as WebView?
        webViewDetail!!.loadDataWithBaseURL("", strDesc, "text/html", "utf-8", null)

        // Show Label
        val tvProjectTypeLabel = mRootView!!.findViewById<View>(R.id.tvProjectTypeLabel) as TextView?
        tvProjectTypeLabel!!.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_detailproject)
        val tvProjectTypeBuildingLabel = mRootView!!.findViewById<View>(R.id.tvProjectTypeBuildingLabel) as TextView?
        tvProjectTypeBuildingLabel!!.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_building)

        /// ประเภทโครงการ
        val total_floor: String = objDetail.optString(mApiKey.total_floor).replace("\n", "")
        // Newlines are stripped from total_floor. This view has no visibility check, so an empty
        // value leaves it blank but visible.
        val tvProjectType = mRootView!!.findViewById<View>(R.id.tvProjectType) as TextView
        tvProjectType.text = total_floor

        /// พื้นที่โครงการ
        val strAreaValue= objDetail.optString(mApiKey.area)
        // The area key is used as it is, while the building, unit and video keys go through
        // mUtils.keyLowerCase first.
        if (strAreaValue.isNotEmpty()){
            val tvAreaLabel = mRootView!!.findViewById<View>(R.id.tvArea) as TextView?
            tvAreaLabel!!.visibility = View.VISIBLE
            // Example: an area of "12" becomes the project-area label, a space, "12", a space,
            // then the rai label.
            val strLabelArea = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_projectarea) +
                    " " +
                    objDetail.optString(mApiKey.area) +
                    " "+ mUtils.getTextCurrentLanguage(mLanguageKey.project_label_rai)
            val tvArea = mRootView!!.findViewById<View>(R.id.tvArea) as TextView
            tvArea.text= strLabelArea
        }else {
            val tvAreaLabel = mRootView!!.findViewById<View>(R.id.tvArea) as TextView?
            tvAreaLabel!!.visibility = View.GONE
        }


        /// จำนวนตึก
        val strBuildingValue= objDetail.optString(mUtils.keyLowerCase(mApiKey.total_building))
        // The building label and value are shown or hidden together. A value of "3" reads as "3"
        // followed by the building label.
        if (strBuildingValue.isNotEmpty()){
            val tvBuildingLabel = mRootView!!.findViewById<View>(R.id.tvTotalBuildingLabel) as TextView?
            tvBuildingLabel!!.visibility = View.VISIBLE
            val tvBuilding = mRootView!!.findViewById<View>(R.id.tvTotalBuilding) as TextView?
            tvBuilding!!.visibility = View.VISIBLE
            val labelTotalBuilding = mRootView!!.findViewById<View>(R.id.tvTotalBuildingLabel) as TextView
            labelTotalBuilding.text= mUtils.getTextCurrentLanguage(mLanguageKey.project_label_building)
            val strLabelTotalBuilding = objDetail.optString(mUtils.keyLowerCase(mApiKey.total_building)) +
                    " "+ mUtils.getTextCurrentLanguage(mLanguageKey.project_label_building)

            val tvTotalBuilding = mRootView!!.findViewById<View>(R.id.tvTotalBuilding) as TextView?
            tvTotalBuilding!!.text= strLabelTotalBuilding
        }else {
            val tvLabelBuilding = mRootView!!.findViewById<View>(R.id.tvTotalBuildingLabel) as TextView?
            tvLabelBuilding!!.visibility = View.GONE
            val tvTotalBuilding = mRootView!!.findViewById<View>(R.id.tvTotalBuilding) as TextView?
            tvTotalBuilding!!.visibility = View.GONE
        }

        /// จำนวนยูนิต
        val strUnitValue= objDetail.optString(mUtils.keyLowerCase(mApiKey.total_unit))
        // Same pattern as the building row. The label text comes from project_label_totalunit and
        // the suffix from project_label_unit, so "120" becomes "120" plus the unit label.
        if (strUnitValue.isNotEmpty()){
            val tvUnitLabel = mRootView!!.findViewById<View>(R.id.tvTotalUnitLabel) as TextView?
            tvUnitLabel!!.visibility = View.VISIBLE
            val tvUnit = mRootView!!.findViewById<View>(R.id.tvTotalUnit) as TextView?
            tvUnit!!.visibility = View.VISIBLE
            val labelTotalUnit = mRootView!!.findViewById<View>(R.id.tvTotalUnitLabel) as TextView
            labelTotalUnit.text= mUtils.getTextCurrentLanguage(mLanguageKey.project_label_totalunit)
            val strLabelTotalUnit = objDetail.optString(mUtils.keyLowerCase(mApiKey.total_unit)) +
                    " "+ mUtils.getTextCurrentLanguage(mLanguageKey.project_label_unit)
            val tvTotalUnit = mRootView!!.findViewById<View>(R.id.tvTotalUnit) as TextView?
            tvTotalUnit!!.text= strLabelTotalUnit
        }else {
            val tvLabelTotalUnit = mRootView!!.findViewById<View>(R.id.tvTotalUnitLabel) as TextView?
            tvLabelTotalUnit!!.visibility = View.GONE
            val tvTotalUnit = mRootView!!.findViewById<View>(R.id.tvTotalUnit) as TextView?
            tvTotalUnit!!.visibility = View.GONE
        }


        // Vdo Url
        var mVdo1Url = objDetail.optString(mUtils.keyLowerCase(mApiKey.video1))
        var mVdo2Url = objDetail.optString(mUtils.keyLowerCase(mApiKey.video2))
        // Both video keys are read with optString, so an absent key gives an empty URL and
        // playVideo hides that player.
        mVdo1Url=mUtils.replaceLink(mVdo1Url)
        // replaceLink runs on both links, including empty ones, before they reach playVideo.
        mVdo2Url=mUtils.replaceLink(mVdo2Url)

        // Print Log Vdo
        mUtils.printLog(fragmentName, "mVdo1Url", mVdo1Url)
        mUtils.printLog(fragmentName, "mVdo2Url", mVdo2Url)

        // Play Vdo Trailer
        playVideo(mVdo1Url, mVdo2Url)

    }


    /**
     * Each player is handled on its own: a non-empty URL shows and loads that WebView, and an
     * empty one hides it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun playVideo(mVdo1Url:String, mVdo2Url:String) {
        // Comparing to an empty string while ignoring case is the same as an emptiness check.
        if (!mVdo1Url.equals("", ignoreCase = true)) {
            mRootView!!.findViewById<WebView>(R.id.webView1).visibility = View.VISIBLE
            mRootView!!.findViewById<WebView>(R.id.webView1).getSettings().setJavaScriptEnabled(true)
            // Browser keeps followed links inside this WebView, and MyWebClient handles
            // full-screen video. New client instances are set on every call, so a refresh replaces
            // them and reloads the URL.
            mRootView!!.findViewById<WebView>(R.id.webView1).webViewClient =  Browser()
            mRootView!!.findViewById<WebView>(R.id.webView1).webChromeClient =
            MyWebClient()
            mRootView!!.findViewById<WebView>(R.id.webView1).getSettings().allowFileAccess = true
            mRootView!!.findViewById<WebView>(R.id.webView1).getSettings().setAppCacheEnabled(true)
            mRootView!!.findViewById<WebView>(R.id.webView1).loadUrl(mVdo1Url)
        } else {
            // Gone Webview
            mRootView!!.findViewById<WebView>(R.id.webView1).visibility = View.GONE
        }
        // Same setup for the second player, which is independent of whether the first one is
        // shown.
        if (!mVdo2Url.equals("", ignoreCase = true)) {
            // Show Webview
            mRootView!!.findViewById<WebView>(R.id.webView2).visibility = View.VISIBLE
            mRootView!!.findViewById<WebView>(R.id.webView2).getSettings().setJavaScriptEnabled(true)
            mRootView!!.findViewById<WebView>(R.id.webView2).webViewClient =  Browser()
            mRootView!!.findViewById<WebView>(R.id.webView2).webChromeClient =
            MyWebClient()
            mRootView!!.findViewById<WebView>(R.id.webView2).getSettings().allowFileAccess = true
            mRootView!!.findViewById<WebView>(R.id.webView2).getSettings().setAppCacheEnabled(true)
            mRootView!!.findViewById<WebView>(R.id.webView2).loadUrl(mVdo2Url)
        } else {
            // Gone Webview
            mRootView!!.findViewById<WebView>(R.id.webView2).visibility = View.GONE
        }
    }

    /**
     * Builds a one-button dialog with the given message and a localized OK label, and sets this
     * fragment as its target with request code 1.
     */
    private fun callDialogFragment(validMessage: String) {
        val fragment: OneButtonDialogFragment = OneButtonDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        /* SETTING INPUT SELECT BETWEEN FRAGMENT*/
        fragment.setTargetFragment( this , /*requestCodeDialogFragment*/1)
        // When fragmentManager is null, the method returns without showing anything.
        fragment.show(fragmentManager ?: return, fragmentName)
    }

    /**
     * Pressing OK in the dialog triggers no further action in this fragment.
     */
    override fun oneBtnOkClick() {
    }

    /**
     * Uses mRootView!!, so it relies on onCreateView having assigned the root view.
     */
    @SuppressLint("NewApi")
    override fun onPause() {
        super.onPause()
        // onPause() halts playback while the fragment is paused; onResume() starts the pages
        // again.
        if (null != mRootView!!.findViewById<View?>(R.id.webView1)) {
            (mRootView!!.findViewById<View?>(R.id.webView1) as WebView?)!!.onPause()
        }
        if (null != mRootView!!.findViewById<View?>(R.id.webView2)) {
            (mRootView!!.findViewById<View?>(R.id.webView2) as WebView?)!!.onPause()
        }
    }

    /**
     * Safe calls mean nothing happens when no view has been created yet; otherwise both WebViews
     * resume.
     */
    override fun onResume() {
        super.onResume()
        mRootView?.findViewById<WebView>(R.id.webView1)?.onResume()
        mRootView?.findViewById<WebView>(R.id.webView2)?.onResume()
    }



    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {}


    // WebClient ทํา implement Full Screen
    inner class MyWebClient : WebChromeClient() {
        protected var mFullscreenContainer: FrameLayout? = null

        /**
         * Supplies the image a video element shows before playback, decoded from
         * R.drawable.video_poster. requireActivity throws if the fragment is detached.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            if (requireActivity().applicationContext == null) return null
            return BitmapFactory.decodeResource(requireActivity().applicationContext.resources,
                    R.drawable.video_poster)
        }

        /**
         * Reverses onShowCustomView in order: removes the video view, restores the saved system UI
         * flags, requests portrait, then tells the WebView through the stored callback and clears
         * it. The callback!! needs a prior show.
         */
        override fun onHideCustomView() {
            (activity!!.window.decorView as FrameLayout).removeView(mCustomView)
            mCustomView = null
            activity!!.window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            mCustomViewCallback!!.onCustomViewHidden()
            mCustomViewCallback = null
        }

        /**
         * When a custom view is already showing, a new request hides the current one and returns,
         * so the second request closes full screen instead of stacking another view.
         */
        override fun onShowCustomView(paramView: View, paramCustomViewCallback: CustomViewCallback) {
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = paramView
            // The flags are saved before they change so that onHideCustomView can put them back.
            mOriginalSystemUiVisibility = activity!!.window.decorView.systemUiVisibility
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // The callback is kept so onHideCustomView can tell the WebView that full screen has
            // ended.
            mCustomViewCallback = paramCustomViewCallback
            (activity!!.window.decorView as FrameLayout).addView(paramView,
                    FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT))
            // The black background fills any area the video does not cover.
            paramView.background = ContextCompat.getDrawable(mContext!!, android.R.color.black)
            // The immersive and hide flags remove the status and navigation bars, and the layout
            // flags let the video view extend under them.
            activity!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        // Field
        private var mOriginalSystemUiVisibility = 0
        private var mOriginalOrientation = 0
        private var mCustomViewCallback: CustomViewCallback? = null
        /**
         * Non-null only while a video is in full screen; onShowCustomView checks it to decide
         * between showing and hiding.
         */
        private var mCustomView: View? = null
    }

    inner class Browser : WebViewClient() {
        /**
         * Every link is loaded in the same WebView, and returning true marks the navigation as
         * handled here.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
