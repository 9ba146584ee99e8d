/*
 * Shows the detail of one project model. newInstance stores the project and model ids as
 * arguments, and onCreateView inflates the layout. initInstances then sets up the description web
 * view and a horizontal thumbnail list, and requests the model from the API. When the response
 * header reports success, setupResponseData fills the views and copies unit fields into
 * properties, and setupThumbnail turns the gallery array into GalleryModel rows. The confirm
 * button reads those properties to open UnitDetailActivity, or shows a login dialog when logged
 * out, and thumbnail taps forward arrGallery to a full-screen gallery.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.GalleryThumbnaliFullScreenActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.UnitDetailActivity
import com.solbezo.customerportal.adapter.ThumbnailAdapter
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.RequireLoginDialogFragment
import com.solbezo.customerportal.view.model.GalleryModel
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * Implements both dialog callback interfaces because each dialog it shows is given this fragment
 * as its target: the error dialog's OK does nothing, and the login dialog's OK opens the login
 * screen.
 */
class ProjectDetailModelDetailFragment : Fragment(), OneButtonDialogFragment.OnInputSelected,
    RequireLoginDialogFragment.OnInputSelected {
    /**
     * Used both as the log tag and as the tag under which dialogs are shown.
     */
    private val fragmentName = javaClass.name
    /**
     * Taken from Contextor in onCreate, not from the host activity; initInstances dereferences it
     * with !!, so onCreate must have run first.
     */
    private var mContext: Context? = null
    private var mApiKey = ApiKey()
    private var mUtils = Utils()
    private var mApi = Api()
    private var mLanguageKey = LanguageKey()
    private var mAnalyticKey = AnalyticKey()
    /**
     * Filled from the arguments in initInstances; fetchApi reads mModelId with !!, so it throws if
     * no arguments were supplied.
     */
    private var mProjectId: String? = null
    private var mModelId: String? = null
    /**
     * These stay null until a successful response reaches setupResponseData; a confirm tap before
     * then passes null extras.
     */
    private var projectName: String? = null
    private var projectType: String? = null
    private var unitNumber: String? = null
    private var unitId: String? = null
    private var unitType: String? = null
    private var unitBedRoom: String? = null
    private var unitBathRoom: String? = null
    private var mProjectLivingroom: String? = null
    private var mProjectCaramount: String? = null
    private var unitArea: String? = null
    private var unitPrice: String? = null
    private var mRootView: View? = null
    /**
     * Shared by reference with adapter; setupThumbnail appends to this same list and notifies the
     * adapter, so the list must not be replaced once the adapter holds it.
     */
    private var mGalleryModels: ArrayList<GalleryModel>? = null
    private var adapter: ThumbnailAdapter? = null
    /**
     * Plain unit_type value shown in the name view, unlike unitType, which carries the localized
     * plan label as a prefix.
     */
    private var rawUnitType: String? = null
    /**
     * Kept from the last response so thumbnail taps can forward the whole gallery; null until a
     * response with a gallery arrives.
     */
    private var arrGallery: JSONArray? = null

    /**
     * A single ApplicationKey shared by instance code and the companion's newInstance, so the
     * argument keys written there are the ones read in initInstances.
     */
    private object Holder {
        val mApplicationKey = ApplicationKey()
    }

    /**
     * init runs before any view code because it sets mContext, which initInstances needs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if(savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    /**
     * Restores nothing, so after recreation the model is fetched again when onCreateView runs.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {}

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.instance.getContext()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_models_detail, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    /**
     * Runs for every created view: it registers listeners, resets mGalleryModels to an empty list
     * and starts the network request, so recreating the view repeats the request.
     */
    private fun initInstances(view: View?, savedInstanceState: Bundle?) {
        mRootView = view
        // getDimension returns pixels as a float; roundToInt turns, for example, 15.6 into 16 for
        // defaultFontSize.
        val mMinimumFont = mContext!!.resources.getDimension(R.dimen.txt_webview)
        val webSetting: WebSettings = mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).settings
        webSetting.defaultFontSize = mMinimumFont.roundToInt()
        // Scrollbars and the scroll container are turned off so the description web view does not
        // present its own scrolling area.
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isVerticalScrollBarEnabled = false
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isHorizontalScrollBarEnabled = false
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).isScrollContainer = false
        // Swallow move events so the content web view does not scroll on its own
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).setOnTouchListener { v, event ->
            event.action == MotionEvent.ACTION_MOVE
        }
        // A transparent background lets the layout behind show through the description HTML.
        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).setBackgroundColor(
            ContextCompat.getColor(mContext!!, android.R.color.transparent))

        // Without arguments both ids stay null; the analytics key below then ends in the text
        // "null", and fetchApi throws on mModelId.
        if (arguments != null) {
            mProjectId = arguments!!.getString(Holder.mApplicationKey.projectId)
            mModelId = arguments!!.getString(Holder.mApplicationKey.modelId)
        }

        // The event name and the label are the same string: the model-detail key with the model id
        // appended.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyModelDetail + mModelId, mAnalyticKey.keyModelDetail + mModelId, mAnalyticKey.propModel)
        // The building floor section is hidden on every load of this screen.
        mRootView!!.findViewById<ConstraintLayout>(R.id.constBuildingFloor).visibility = View.GONE
        mRootView!!.findViewById<TextView>(R.id.tvConfirm).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_booking)
        mGalleryModels = ArrayList()
        // The adapter receives mGalleryModels itself, so items added later by setupThumbnail
        // appear once notifyDataSetChanged is called.
        adapter = ThumbnailAdapter(mContext!!, mGalleryModels!!)
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        mRootView!!.findViewById<RecyclerView>(R.id.rvModelDetailGallery).layoutManager = linearLayoutManager
        mRootView!!.findViewById<RecyclerView>(R.id.rvModelDetailGallery).setHasFixedSize(true)
        mRootView!!.findViewById<RecyclerView>(R.id.rvModelDetailGallery).adapter = adapter

        // The request is asynchronous. The listeners below read fields only when tapped, and by
        // then the response may or may not have arrived.
        fetchApi()
        mRootView!!.findViewById<ConstraintLayout>(R.id.constLayoutConfirm)
            .setOnClickListener{
            // The login flag decides between opening the unit detail screen and showing the
            // require-login dialog.
            if (preferences.isLogin()) {
                val intent = Intent(
                    mContext,
                    UnitDetailActivity::class.java
                )
                // Every extra comes from a field set in setupResponseData; the price is stored
                // under the hot-deal price key, with fromHotdeal set to false.
                intent.putExtra(Holder.mApplicationKey.unitId, unitId)
                intent.putExtra(mApiKey.project_name, projectName)
                intent.putExtra(mApiKey.project_type, projectType)
                intent.putExtra(mApiKey.unit_number, unitNumber)
                intent.putExtra(
                    Holder.mApplicationKey.hotdealPrice, unitPrice
                )
                intent.putExtra(mApiKey.area, unitArea)
                intent.putExtra(mApiKey.bedroom, unitBedRoom)
                intent.putExtra(mApiKey.bathroom, unitBathRoom)
                intent.putExtra(mApiKey.livingroom, mProjectLivingroom)
                intent.putExtra(mApiKey.caramount, mProjectCaramount)
                intent.putExtra(Holder.mApplicationKey.fromHotdeal, false)
                startActivity(intent)
            } else {
                callLoginDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login))
            }
        }
        // Position is the index of the tapped thumbnail; it is passed with the gallery so the
        // full-screen screen can start at that item.
        adapter!!.setOnClickListener(object : ThumbnailAdapter.GalleryItemClick {
            override fun getListItemPosition(position: Int) {
                val i = Intent(
                    mContext!!,
                    GalleryThumbnaliFullScreenActivity::class.java
                )
                // The gallery is sent as its JSON text; String.format with %s turns a null
                // arrGallery into the text "null".
                i.putExtra(
                    Holder.mApplicationKey.arrGallery,
                    String.format("%s", arrGallery)
                )
                i.putExtra(Holder.mApplicationKey.listPosition, position)
                startActivity(i)
            }
        })
    }

    /**
     * Reads mModelId with !!, so it must run after the arguments are read; the callback writes to
     * views through mRootView and relies on initInstances having set it.
     */
    private fun fetchApi() {
        apiController.projectDetailModelDetail(mModelId!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                // Only the header object decides success; when the header fails, the generic error
                // message is shown and the body is not parsed.
                if (mUtils.isResponseSuccess(
                        response.optJSONObject(
                            mUtils.keyLowerCase(
                                mApiKey.keyheader
                            )
                        )
                    )
                ) {
                    // The body holds two parts that are read separately: the detail object, given
                    // to setupResponseData, and the gallery array.
                    setupResponseData(
                        response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                            .optJSONObject(mUtils.keyLowerCase(mApiKey.detail))
                    )
                    // Stored in the field before setupThumbnail runs so thumbnail taps forward the
                    // same array; a missing gallery leaves it null and no thumbnails are added.
                    arrGallery =
                        response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)).optJSONArray(mApiKey.gallery)
                    arrGallery?.let { setupThumbnail(it) }
                } else {
                    callDialogFragment(mUtils.errorMessage())
                }
            }

            // Network and server errors get the same generic message as a failed header.
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                callDialogFragment(mUtils.errorMessage())
            }
        })
    }

    /**
     * The dialog targets this fragment with request code 1. When fragmentManager is null, for
     * example once the fragment is detached, the elvis return skips showing the dialog.
     */
    private fun callDialogFragment(message: String) {
        val alertDialog = OneButtonDialogFragment.Builder().setAlertMessage(message).setButtonText(
            mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)
        ).build()
        alertDialog.setTargetFragment(this@ProjectDetailModelDetailFragment, 1)
        alertDialog.show(fragmentManager ?: return, fragmentName)
    }

    /**
     * Unlike callDialogFragment, this method dereferences fragmentManager with !!, so it needs the
     * fragment to be attached; its only caller is a click on this fragment's own view.
     */
    private fun callLoginDialogFragment(message: String) {
        val alertDialog = RequireLoginDialogFragment.Builder().setAlertMessage(message).setButtonText(
            mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)
        ).build()
        alertDialog.setTargetFragment(this@ProjectDetailModelDetailFragment, 1)
        alertDialog.show(fragmentManager!!, fragmentName)
    }

    /**
     * Each array element becomes one GalleryModel holding a title and four image URLs; an element
     * that is not an object throws JSONException inside the loop and is skipped, so the remaining
     * elements still load.
     */
    private fun setupThumbnail(arrGallery: JSONArray) {
        mUtils.printLog(fragmentName, "gallery",  arrGallery.toString())
        // This check only skips an empty array; for length 0 the loop would not run anyway.
        if (arrGallery.length() > 0) {
            for (i in 0 until arrGallery.length()) {
                val galleryModel = GalleryModel(5)
                val jsonObject: JSONObject?
                try {
                    jsonObject = arrGallery.getJSONObject(i)
                    // optString gives an empty string for a missing key, so an item with missing
                    // fields still adds a row.
                    galleryModel.title = jsonObject.optString(mUtils.keyLowerCase(mApiKey.title))
                    galleryModel.original = jsonObject.optString(mUtils.keyLowerCase(mApiKey.original))
                    galleryModel.image1024 = jsonObject.optString(mUtils.keyLowerCase(mApiKey.image1024))
                    galleryModel.image640 = jsonObject.optString(mUtils.keyLowerCase(mApiKey.image640))
                    galleryModel.image340 = jsonObject.optString(mUtils.keyLowerCase(mApiKey.image340))
                    mGalleryModels!!.add(galleryModel)
                    // The adapter is notified once per added item, so a gallery of 6 items
                    // refreshes it 6 times.
                    adapter!!.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Fills every detail view from objDetail and copies unit fields into properties for the
     * confirm button; a JSONException stops the remaining steps, leaving the later views unset.
     */
    private fun setupResponseData(objDetail: JSONObject?) {
        try {
            mRootView!!.findViewById<TextView>(R.id.tvModelDetailProjectName).text = objDetail!!.optString(mApiKey.project_name)
            mRootView!!.findViewById<TextView>(R.id.tvModelDetailPlace).text = objDetail.optString(mApiKey.location)

            // These copies are what the confirm button forwards to UnitDetailActivity.
            projectName = objDetail.optString(mUtils.keyLowerCase(mApiKey.project_name))
            projectType = objDetail.optString(mUtils.keyLowerCase(mApiKey.project_type))

            unitId = objDetail.optString(mUtils.keyLowerCase(mApiKey.keyid))
            unitNumber = objDetail.optString(mUtils.keyLowerCase(mApiKey.unit_type))
            unitBedRoom = objDetail.optString(mUtils.keyLowerCase(mApiKey.bedroom))
            unitBathRoom = objDetail.optString(mUtils.keyLowerCase(mApiKey.bathroom))
            mProjectLivingroom = objDetail.optString(mUtils.keyLowerCase(mApiKey.livingroom))
            mProjectCaramount = objDetail.optString(mUtils.keyLowerCase(mApiKey.caramount))
            unitArea = objDetail.optString(mUtils.keyLowerCase(mApiKey.area))
            unitPrice = objDetail.optString(mApiKey.price)

            // A missing image object gives an empty URL, which is passed unchanged to
            // glideSetupViewUrl.
            mUtils.glideSetupViewUrl(objDetail.optJSONObject(
                mUtils.keyLowerCase(mApiKey.image))
                ?.optString(mUtils.keyLowerCase(mApiKey.image640)
                ) ?: "", mRootView!!.findViewById<ImageViewListItem>(R.id.ivModelDetailCover))

            // The toolbar title lives in the host activity, so it is set only while attached. For
            // unit_type "A1" it reads "<plan label> : A1".
            unitType = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_plan) + " : " + objDetail.optString(mUtils.keyLowerCase(mApiKey.unit_type))
            activity?.findViewById<TextView>(R.id.tvToolbarLogin)?.text = unitType


            rawUnitType = objDetail.optString(mUtils.keyLowerCase(mApiKey.unit_type))
            mRootView!!.findViewById<TextView>(R.id.tvModelDetailName).text = rawUnitType
            // The line joins the label, the value and the unit label that setAreaLabel picks from
            // project_type, as in "<area label> : 120 <unit>" for an area of 120.
            mRootView!!.findViewById<TextView>(R.id.tvModelDetailArea).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_area) + " : " +  objDetail.optString(
                    mUtils.keyLowerCase(
                        mApiKey.area
                    )
                ) + " " + mUtils.setAreaLabel(objDetail.optString(mApiKey.project_type))
            mRootView!!.findViewById<TextView>(R.id.tvModelDetailBedRoom).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bedroom) +
                " : " + objDetail.optString(mUtils.keyLowerCase(mApiKey.bedroom))
            mRootView!!.findViewById<TextView>(R.id.tvModelBathRoom).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bathroom) +
                        " : " + objDetail.optString(mUtils.keyLowerCase(mApiKey.bathroom))
            // conLayoutModelHome is hidden when project_type matches the condo string, ignoring
            // case, and shown for every other type.
            if (objDetail.optString(mApiKey.project_type).equals(mContext!!.resources.getString(R.string.project_type_condo), ignoreCase = true)) {
                mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutModelHome).visibility = View.GONE
            } else {
                mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutModelHome).visibility =
                    View.VISIBLE
            }
            mRootView!!.findViewById<TextView>(R.id.tvModelDetailLivingroom).text =
                    mUtils.getTextCurrentLanguage(mLanguageKey.project_label_livingroom) +
                            " : " + objDetail.optString(mUtils.keyLowerCase(mApiKey.livingroom))
            mRootView!!.findViewById<TextView>(R.id.tvModelDetailCaramount).text =
                    mUtils.getTextCurrentLanguage(mLanguageKey.project_label_parking) +
                            " : " + objDetail.optString(mUtils.keyLowerCase(mApiKey.caramount)) + " " +
                            mUtils.getTextCurrentLanguage(mLanguageKey.project_label_cars)
            // The amount is appended only when price is non-empty. For price 2500000 the line
            // holds the start label, a colon, the formatted amount and the baht label; with no
            // price only the label and colon remain.
            var pricetext = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_start) + " : "
            if (objDetail.optString(mApiKey.price).isNotEmpty()) {
                pricetext += mUtils.formatCurrency(objDetail.optString(mApiKey.price)) + " " + mUtils.getTextCurrentLanguage(
                    mLanguageKey.project_label_baht
                )
            }
            mRootView!!.findViewById<TextView>(R.id.tvPrice).text = pricetext
            // The HTML starts with mUtils.currentFont and then adds the short description, the
            // description and a paragraph of two line breaks that leaves space below the text.
            val description = mUtils.currentFont + "<body >" +
                    "<p align=\"justify\">" + objDetail.optString(mApiKey.short_description) + "</p> " +
                    "<p align=\"justify\">" + objDetail.optString(mApiKey.description) + "</p> " +
                    "<p align=\"justify\">" + "<br/><br/>" + "</p> " +
                    "</body></html>"
            // Loaded with an empty base URL and utf-8 encoding, so non-ASCII text in the
            // description renders.
            mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).loadDataWithBaseURL("", description, "text/html", "utf-8", null)
            // replaceLink is applied before playVideo, which only checks for an empty string; the
            // logs below show both the raw and the replaced URL.
            val mVdo1Url = mUtils.replaceLink(objDetail.optString(mUtils.keyLowerCase(mApiKey.video1)))
            val mVdo2Url = mUtils.replaceLink(objDetail.optString(mUtils.keyLowerCase(mApiKey.video2)))
            mUtils.printLog(fragmentName, "video1", objDetail.optString(mUtils.keyLowerCase(mApiKey.video1)))
            mUtils.printLog(fragmentName, "mVdo1Url", mVdo1Url)
            mUtils.printLog(fragmentName, "video2", objDetail.optString(mUtils.keyLowerCase(mApiKey.video2)))
            mUtils.printLog(fragmentName, "mVdo2Url", mVdo2Url)
            playVideo(mVdo1Url, mVdo2Url)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    /**
     * Each URL is handled on its own: a non-empty URL shows its web view with JavaScript on and a
     * plain WebViewClient, so pages load inside the view, while an empty URL hides the view.
     */
    private fun playVideo(vdoUrl1: String, vdoUrl2: String) {
        // Comparing with an empty string, ignoring case, amounts to an emptiness check.
        if (!vdoUrl1.equals("", ignoreCase = true)) {
            mRootView!!.findViewById<WebView>(R.id.webView1).visibility = View.VISIBLE
            mRootView!!.findViewById<WebView>(R.id.webView1).settings.javaScriptEnabled = true
            mRootView!!.findViewById<WebView>(R.id.webView1).webViewClient = WebViewClient()
            mRootView!!.findViewById<WebView>(R.id.webView1).loadUrl(vdoUrl1)
        } else {
            mRootView!!.findViewById<WebView>(R.id.webView1).visibility = View.GONE
        }
        if (!vdoUrl2.equals("", ignoreCase = true)) {
            mRootView!!.findViewById<WebView>(R.id.webView2).visibility = View.VISIBLE
            mRootView!!.findViewById<WebView>(R.id.webView2).settings.javaScriptEnabled = true
            mRootView!!.findViewById<WebView>(R.id.webView2).webViewClient = WebViewClient()
            mRootView!!.findViewById<WebView>(R.id.webView2).loadUrl(vdoUrl2)
        } else {
            mRootView!!.findViewById<WebView>(R.id.webView2).visibility = View.GONE
        }
    }

    override fun oneBtnOkClick() {}
    /**
     * Called back from the login dialog that a confirm tap shows when the user is not logged in.
     */
    override fun requireLoginBtnOkClick() {
        val intent = Intent(mContext, LoginActivity::class.java)
        intent.putExtra(Holder.mApplicationKey.fromSettingMenu, true)
        startActivity(intent)
    }

    companion object {
        /**
         * Puts the ids into the arguments bundle, which is kept when the fragment is recreated;
         * initInstances reads them back with the same Holder keys.
         */
        fun newInstance(mProjectId: String, modelId: String): ProjectDetailModelDetailFragment {
            val fragment = ProjectDetailModelDetailFragment()
            val args = Bundle()
            args.putString(Holder.mApplicationKey.projectId, mProjectId)
            args.putString(Holder.mApplicationKey.modelId, modelId)
            fragment.arguments = args
            return fragment
        }
    }
}
