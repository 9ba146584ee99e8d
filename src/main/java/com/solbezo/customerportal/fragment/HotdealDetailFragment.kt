/*
 * Shows the detail screen of one hot deal project, identified by the project id passed in through
 * newInstance. When the view is created, initInstances sets up the horizontal gallery list and the
 * description WebView, then fetchApi requests the project detail. On success, setupResponseData
 * fills the header texts, cover image, HTML description, optional video WebViews and booking
 * button, and setupThumbnail adds gallery entries to the list that ThumbnailAdapter displays. The
 * raw gallery JSON array is kept in arrGallery, so a thumbnail tap can pass the whole array and
 * the tapped position to the full-screen gallery activity. The booking button opens the unit
 * detail screen for logged-in users; otherwise it shows a login dialog whose OK callback opens the
 * login activity.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.GalleryThumbnaliFullScreenActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.UnitDetailActivity
import com.solbezo.customerportal.adapter.ThumbnailAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.RequireLoginDialogFragment
import com.solbezo.customerportal.view.model.GalleryModel

import java.util.ArrayList

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements both dialog callback interfaces so that dialogs shown with setTargetFragment(this, 1)
 * can report their OK button back to this fragment.
 */
class HotdealDetailFragment() : Fragment(),
    OneButtonDialogFragment.OnInputSelected,RequireLoginDialogFragment.OnInputSelected{

    /**
     * newInstance stores projectId under mApplicationKey.projectId, the same key initInstances
     * reads back. fetchApi dereferences that id with !!, so the fragment must be created through
     * newInstance.
     */
    companion object{
        private val mApplicationKey = ApplicationKey()
        fun newInstance(projectId : String): HotdealDetailFragment {
            return HotdealDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(mApplicationKey.projectId, projectId)
                }
            }
        }
    }

    private var mRootView : View? = null
    /**
     * Taken from the Contextor singleton in init rather than from the host activity; used for
     * intents, resources and the adapter, always with !!.
     */
    private var mContext: Context?  = null
    private val fragmentName = this::class.java.name
    private var mProjectId : String? = null
    /**
     * Raw values without labels, kept from the response only so the booking click can forward them
     * as extras to UnitDetailActivity.
     */
    private var mProjectCaramount : String? = null
    private var mProjectLivingroom : String? = null
    /**
     * Filled from the detail's unit_id and sent as the unitId extra when booking.
     */
    private var unitId : String? = null
    /**
     * The list handed to ThumbnailAdapter in initInstances; setupThumbnail appends to it and then
     * calls notifyDataSetChanged on the adapter.
     */
    private var mGalleryModels: ArrayList<GalleryModel>? = null
    private var adapter: ThumbnailAdapter? = null

    /**
     * Null until a successful response; its toString() text is what the full-screen gallery
     * activity receives.
     */
    private var arrGallery : JSONArray? = null
    private var mVideo1 : String? = null
    private var mVideo2 : String? = null
    /**
     * Set only when the response has a non-empty special price; otherwise it stays null and the
     * hotdealPrice extra is sent as null.
     */
    private var mPrice : String? = null

    private var mApiKey : ApiKey = ApiKey()
    private var mLanguageKey : LanguageKey = LanguageKey()
    private var mUtils : Utils = Utils()
    private var mAnalyticKey : AnalyticKey = AnalyticKey()

    /**
     * OK on the alert dialog shown by callAlertDialog triggers no action here.
     */
    override fun oneBtnOkClick() {
    }

    override fun requireLoginBtnOkClick() {
        // The fromSettingMenu extra is set to true when the login screen is opened from this
        // dialog.
        val intent = Intent(mContext!!, LoginActivity::class.java)
        intent.putExtra(mApplicationKey.fromSettingMenu,true)
        startActivity(intent)
    }

    /**
     * init must run here, before onCreateView, because initInstances dereferences mContext with
     * !!.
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
        val rootView = inflater.inflate(R.layout.fragment_hotdeal_detail_custom, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().getContext()
    }

    /**
     * The list, adapter and RecyclerView are wired before fetchApi runs, because the response
     * handlers write into mGalleryModels and adapter. The project id is read from the arguments
     * before fetchApi for the same reason.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        mGalleryModels = ArrayList()
        adapter = ThumbnailAdapter(mContext!!,mGalleryModels!!)
        val mLayoutManager = LinearLayoutManager(mContext!!, LinearLayoutManager.HORIZONTAL, false)
        mRootView!!.findViewById<RecyclerView>(R.id.rvHotdealDetailGallery).layoutManager = mLayoutManager
        mRootView!!.findViewById<RecyclerView>(R.id.rvHotdealDetailGallery).setHasFixedSize(true)
        mRootView!!.findViewById<RecyclerView>(R.id.rvHotdealDetailGallery).adapter = adapter!!
        // The position the adapter reports is passed as listPosition, together with the full
        // arrGallery JSON, to the full-screen activity.
        adapter!!.setOnClickListener(object : ThumbnailAdapter.GalleryItemClick {
            override fun getListItemPosition(currentPosition: Int) {
                val galleryIntent = Intent(mContext!!, GalleryThumbnaliFullScreenActivity::class.java)
                galleryIntent.putExtra(mApplicationKey.arrGallery,arrGallery.toString())
                galleryIntent.putExtra(mApplicationKey.listPosition,currentPosition)
                startActivity(galleryIntent)
            }
        })
        // The favourite toggle in the shared header layout is hidden on this screen.
        mRootView!!.findViewById<ToggleButton>(R.id.ivHeaderProjectFav).visibility = View.GONE
        // WebView Content Detail
        val defaultFontSize =
            mContext!!.resources.getDimension(R.dimen.txt_webview).roundToInt()
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).settings.defaultFontSize = defaultFontSize
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isVerticalScrollBarEnabled = false
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isHorizontalScrollBarEnabled = false
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isScrollContainer = false
        // Returning true for ACTION_MOVE consumes drag events, so the WebView does not scroll
        // itself. Taps and all other actions return false and are handled normally.
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return event.action == MotionEvent.ACTION_MOVE
            }
        })

        // A transparent background lets the layout behind show through the description HTML.
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail)
            .setBackgroundColor(ContextCompat.getColor(mContext!!, android.R.color.transparent));
        if (arguments != null) {
            mProjectId = arguments!!.getString(mApplicationKey.projectId)
        }

        // The analytics event name and label are the same string: keyHotdealDetail followed by
        // mProjectId. For example, id 42 gives that prefix plus "42".
        fetchApi()
        val firebase = requireActivity()
        mUtils.sendAnalytics(firebase,mAnalyticKey.keyHotdealDetail + mProjectId,
            mAnalyticKey.keyHotdealDetail + mProjectId,
            mAnalyticKey.propHotdeal)
    }

    /**
     * If fragmentManager is null, the elvis operator returns from the method and no dialog is
     * shown. The target fragment lets the dialog call oneBtnOkClick.
     */
    private fun callAlertDialog(message : String){
        val builder = OneButtonDialogFragment
            .Builder()
            .setAlertMessage(message)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        builder.setTargetFragment(this, 1)
        builder.show(fragmentManager ?: return, fragmentName)
    }

    /**
     * Unlike callAlertDialog, this dereferences fragmentManager with !!, so it needs the fragment
     * to be attached. OK leads to requireLoginBtnOkClick.
     */
    private fun callLoginDialogFragment(validMessage : String){
        val loginDialog = RequireLoginDialogFragment
            .Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        loginDialog.setTargetFragment(this, 1)
        loginDialog.show(fragmentManager!!, fragmentName)
    }

    /**
     * The header is checked with isResponseSuccess before anything is read from the body. The
     * detail object is applied first, then the gallery. A JSONException or a failed header shows
     * the not-loaded alert; a Volley error shows the generic error dialog.
     */
    private fun fetchApi(){
        apiController.hotdealDetail(
            mProjectId!!,object :
                VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {
                    mUtils.printLog(fragmentName, "response", response.toString())
                    try {
                        if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                            setupResponseData(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)).optJSONObject(mUtils.keyLowerCase(mApiKey.detail)))
                            // The gallery key is used as is, while header, body and detail keys go
                            // through keyLowerCase.
                            arrGallery = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)).optJSONArray(mApiKey.gallery)
                            mUtils.printLog(fragmentName, "response", arrGallery.toString())
                            // A missing array counts as length 0, so no thumbnails are added and
                            // the list stays empty.
                            if ((arrGallery?.length() ?: 0) > 0){
                                setupThumbnail(arrGallery!!)
                            }
                        } else {
                            mUtils.alertMessageNotLoadData()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        mUtils.alertMessageNotLoadData()
                    }
                }

                override fun onResponseError(volleyError: VolleyError) {
                    mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                    callAlertDialog(mUtils.errorMessage())
                }
            })
    }

    /**
     * Fills every view from the detail object. For the condo project type (case-insensitive), the
     * model home row is hidden; for any other type it is shown. optString returns an empty string
     * for a missing key, so absent fields become empty text instead of errors.
     */
    private fun setupResponseData(objDetail : JSONObject){
        try {
            unitId = objDetail.optString(mUtils.keyLowerCase(mApiKey.unit_id))
            val mProjectName = objDetail.optString(mUtils.keyLowerCase(mApiKey.project_name))
            activity?.findViewById<TextView>(R.id.tvToolbarLogin)?.text = mProjectName
            // Overwrites the id from the arguments with the project_id from the response.
            mProjectId = objDetail.optString(mUtils.keyLowerCase(mApiKey.project_id))
            mUtils.printLog(fragmentName, mApiKey.project_name, mProjectId!!)

            // The cover is set only when the image object has an image640 entry; otherwise, and
            // when the image object is absent, an empty URL is passed.
            if (objDetail.optJSONObject(mUtils.keyLowerCase(mApiKey.image))?.has(mApiKey.image640) == true) {
                mUtils.glideSetupViewUrl(
                    objDetail.optJSONObject(mUtils.keyLowerCase(mApiKey.image)).optString(mUtils.keyLowerCase(mApiKey.image640)),
                    mRootView!!.findViewById<ImageViewListItem>(R.id.ivProjectCover)
                )
            } else {
                mUtils.glideSetupViewUrl(
                    "",
                    mRootView!!.findViewById<ImageViewListItem>(R.id.ivProjectCover)
                )
            }
            // Project Info Detail
            mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoName).text = mProjectName
            val mProjectLocation = objDetail.optString(mUtils.keyLowerCase(mApiKey.location))
            mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoLocation).text =
                mProjectLocation
            val mProjectBTS = objDetail.optString(mUtils.keyLowerCase(mApiKey.bts))
            // An empty or missing bts value shows the dash string instead of a blank line.
            if (mProjectBTS.isNotEmpty()) {
                mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoBts).text =
                    mProjectBTS
            }else{
                mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoBts).text =
                    mContext!!.resources.getString(R.string.dash)
            }
            // Project Info Label
            val mLabelProjectArea = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_area)
            // Property Area Label
            val mProjectArea = objDetail.optString(mUtils.keyLowerCase(mApiKey.area))
            // Builds "label : area " followed by setAreaLabel's text for project_type. For
            // example, label L and area 35 give "L : 35 " plus that suffix.
            val mLabelArea = "$mLabelProjectArea : $mProjectArea " + mUtils.setAreaLabel(objDetail.optString(mApiKey.project_type))
            mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoArea).text =
                mLabelArea
            // Property BedRoom Label
            val mProjectBR = "${objDetail.optString(mUtils.keyLowerCase(mApiKey.bedroom))} "+
                    mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bedroom)

            mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoBedRoom).text =
                mProjectBR
            // Property BathRoom Label
            val mProjectBath = "${objDetail.optString(mUtils.keyLowerCase(mApiKey.bathroom))} "+
                    mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bathroom)

            mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoBathRoom).text =
                mProjectBath
            // Property Model Home Label
            if (objDetail.optString(mApiKey.project_type).equals(mContext!!.resources.getString(R.string.project_type_condo),true)){
                // Hide Model Home
                mRootView!!.findViewById<LinearLayout>(R.id.llHeaderProjectInfoModelHome).visibility = View.GONE
            }else{
                // Show Model Home
                mRootView!!.findViewById<LinearLayout>(R.id.llHeaderProjectInfoModelHome).visibility = View.VISIBLE
            }
            // Property Livingroom Label
            val mLabelLivingroom = "${objDetail.optString(mUtils.keyLowerCase(mApiKey.livingroom))} "+
                    mUtils.getTextCurrentLanguage(mLanguageKey.project_label_livingroom)

            mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoLivingroom).text =
                mLabelLivingroom
            // Kept without the label text, because UnitDetailActivity receives the bare value.
            mProjectLivingroom = objDetail.optString(mUtils.keyLowerCase(mApiKey.livingroom))
            // Property CarAmount Label
            val mLabelCaramount = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_parking) + " " +
                    "${objDetail.optString(mUtils.keyLowerCase(mApiKey.caramount))} "+
                    mUtils.getTextCurrentLanguage(mLanguageKey.project_label_cars)

            mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoCaramount).text =
                mLabelCaramount
            mProjectCaramount = objDetail.optString(mUtils.keyLowerCase(mApiKey.caramount))
            // Property Price Label
            var mLabelPrice = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_specialprice) + " : "
            // The emptiness check reads special_price with the raw key, but the shown value is
            // read with the lowercased key. With no price, the label ends at " : " and mPrice
            // stays null. With "1500000", the label gets formatCurrency's output, a space and the
            // baht label.
            val mPriceShow = objDetail.optString(mApiKey.special_price)
            if (mPriceShow.isNotEmpty()){
                mPrice = objDetail.optString(mUtils.keyLowerCase(mApiKey.special_price))
                mLabelPrice += mUtils.formatCurrency(mUtils.checkIsNullOrEmpty(objDetail.optString(mUtils.keyLowerCase(mApiKey.special_price)))) + " " +
                        mUtils.getTextCurrentLanguage(mLanguageKey.project_label_baht)
            }
            mRootView!!.findViewById<TextView>(R.id.tvHeaderProjectInfoPrice).text =
                mLabelPrice
            // Property Content Detail
            val htmlCon = StringBuilder()
            // Short description and description are inserted as raw HTML inside justified
            // paragraphs, after the currentFont prefix. A last paragraph of two line breaks adds
            // blank space below the text.
            htmlCon.append("${mUtils.currentFont}")
                .append("<body >")
                .append("<p align=\"justify\">")
                .append(objDetail.optString(mApiKey.short_description)).append("</p> ")
                .append("<p align=\"justify\">")
                .append(objDetail.optString(mApiKey.description)).append("</p> ")
                .append("<p align=\"justify\">")
                .append("<br/><br/>")
                .append("</p> ")
                .append("</body></html>")

            // The HTML is loaded with an empty base URL and no history URL.
            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail)
                .loadDataWithBaseURL("", htmlCon.toString(), "text/html", "utf-8", null)
            // Video 1
            if (objDetail.optString(mApiKey.video1) != ""){
                mVideo1 = mUtils.replaceLink(objDetail.optString(mApiKey.video1))
                mUtils.printLog(fragmentName,"mVideo1",mVideo1!!)
                playVideo1(mVideo1!!)
            }
            // Video 2
            if (objDetail.optString(mApiKey.video2) != ""){
                mVideo2 = mUtils.replaceLink(objDetail.optString(mApiKey.video2))
                mUtils.printLog(fragmentName,"mVideo2",mVideo2!!)
                playVideo2(mVideo2!!)
            }
            mRootView!!.findViewById<TextView>(R.id.tvConfirm).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_booking)
            // Login is checked at click time, not at setup. For logged-in users, project name,
            // type, unit number, area, bedroom and bathroom are sent as empty strings. Living
            // room, car amount, price and the fromHotdeal flag carry the values stored from this
            // response.
            mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutConfirm).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (preferences.isLogin) {
                        val intent = Intent(mContext!!, UnitDetailActivity::class.java)
                        intent.putExtra(mApplicationKey.unitId, unitId)
                        intent.putExtra(mApiKey.project_name, "")
                        intent.putExtra(mApiKey.project_type, "")
                        intent.putExtra(mApiKey.unit_number, "")
                        intent.putExtra(mApplicationKey.hotdealPrice, mPrice)
                        intent.putExtra(mApiKey.area, "")
                        intent.putExtra(mApiKey.bedroom, "")
                        intent.putExtra(mApiKey.bathroom, "")
                        intent.putExtra(mApiKey.livingroom, mProjectLivingroom)
                        intent.putExtra(mApiKey.caramount, mProjectCaramount)
                        intent.putExtra(mApplicationKey.fromHotdeal, true)
                        startActivity(intent)
                    } else {
                        callLoginDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login))
                    }
                }
            })
        }catch (e : JSONException){
            // The exception is only logged. Views set before the failing line keep their new
            // values, and later ones keep their previous content.
            e.printStackTrace()
        }
    }

    /**
     * Each array element becomes one GalleryModel, added in array order. An element that is not a
     * JSON object makes getJSONObject throw; it is logged and skipped, and the loop goes on. After
     * such a skip, adapter positions no longer match arrGallery indexes.
     */
    private fun setupThumbnail(arrGallery : JSONArray) {
        mUtils.printLog(fragmentName,"image",arrGallery.toString())
        for (i in 0 until arrGallery.length()) {
            // Set Server Data into Gallery Model Object
            val item = GalleryModel(5)
            try {
                val mObjGallery = arrGallery.getJSONObject(i)
                item.title = mObjGallery.optString(mUtils.keyLowerCase(mApiKey.title))
                item.original = mObjGallery.optString(mUtils.keyLowerCase(mApiKey.original))
                item.image1024 = mObjGallery.optString(mUtils.keyLowerCase(mApiKey.image1024))
                item.image640 = mObjGallery.optString(mUtils.keyLowerCase(mApiKey.image640))
                item.image340 = mObjGallery.optString(mUtils.keyLowerCase(mApiKey.image340))
                // Set Gallery Object into GalleryModels List
                mGalleryModels!!.add(item)
                adapter!!.notifyDataSetChanged()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The GONE branch runs only if replaceLink returned an empty string. Otherwise JavaScript is
     * enabled, and setting a plain WebViewClient makes the WebView load the URL and its links
     * itself instead of handing them to another app.
     */
    private fun playVideo1(mVdo1Url : String){
        if (mVdo1Url.equals("",true)){
            mRootView!!.findViewById<WebView>(R.id.webViewVideo1).visibility = View.GONE
        }else{
            mRootView!!.findViewById<WebView>(R.id.webViewVideo1).visibility = View.VISIBLE
            mRootView!!.findViewById<WebView>(R.id.webViewVideo1).settings.javaScriptEnabled = true
            mRootView!!.findViewById<WebView>(R.id.webViewVideo1).webViewClient = WebViewClient()
            mRootView!!.findViewById<WebView>(R.id.webViewVideo1).loadUrl(mVdo1Url)
        }
    }

    /**
     * Same as playVideo1, but for the second video WebView.
     */
    private fun playVideo2(mVdo1Url : String){
        if (mVdo1Url.equals("",true)){
            mRootView!!.findViewById<WebView>(R.id.webViewVideo2).visibility = View.GONE
        }else{
            mRootView!!.findViewById<WebView>(R.id.webViewVideo2).visibility = View.VISIBLE
            mRootView!!.findViewById<WebView>(R.id.webViewVideo2).settings.javaScriptEnabled = true
            mRootView!!.findViewById<WebView>(R.id.webViewVideo2).webViewClient = WebViewClient()
            mRootView!!.findViewById<WebView>(R.id.webViewVideo2).loadUrl(mVdo1Url)
        }
    }

    /**
     * Called from onCreate only when saved state exists. It restores nothing, so data comes again
     * from fetchApi when the view is recreated.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }
}
