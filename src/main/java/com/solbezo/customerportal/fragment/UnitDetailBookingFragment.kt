/*
 * Shows a booking screen for one unit and sends the booking. The arguments from newInstance seed
 * the unit and project fields, the unit detail request fills in the rest and the view, and the
 * confirm button sends every field plus the typed remark. Control goes from initInstances to
 * fetchApi, whose success handler runs setupData and then setupResponseData. The confirm click
 * goes to insertBookingData and then bookingResponse. The m-prefixed fields are the state these
 * steps share, so a booking sent before the detail response arrives carries the argument values
 * and leaves the rest empty or set to "0" by insertBookingData.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import kotlinx.android.synthetic.main.fragment_project_unit_detail_booking.view.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements both dialog callbacks so that the dialogs shown with setTargetFragment(this, 1) can
 * report their button clicks back to this fragment.
 */
class UnitDetailBookingFragment : Fragment(), OneButtonDialogFragment.OnInputSelected,
    ShowAlertDismisDialogFragment.OnInputSelected {
    
    /**
     * Used both as the log tag and as the tag of every dialog this fragment shows.
     */
    private val fragmentName = javaClass.name
    private var apiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    private var mRootView: View? = null
    private var mUtils = Utils()
    private var mAnalyticKey = AnalyticKey()
    /**
     * Read from the arguments, then sent to both unitDetail and unitBooking and appended to the
     * analytics key.
     */
    private var mUnitId = ""
    private var mProjectId = ""
    private var mProjectName = ""
    private var mProjectType = ""
    private var mUnitTypeId = ""
    /**
     * Starts as the value stored under the unit_number key, which newInstance fills from its
     * unitNumber parameter. setupResponseData replaces it on the hotdeal path and fills it from
     * the body only when it is empty on the other path.
     */
    private var mType = ""
    private var mBedRoom = ""
    private var mBathRoom = ""
    private var mUnitNumber = ""
    /**
     * Stays empty until setupResponseData runs, then takes the hotdealPrice argument or, on the
     * non-hotdeal path when that argument is empty, the body price.
     */
    private var mUnitPrice = ""
    private var mUnitArea = ""
    private var mTowerId = ""
    private var mTowerName= ""
    private var mFloor = ""
    private var mRemark = ""
    /**
     * The mProject* fields hold the raw argument values. setupResponseData copies them into the
     * unit fields that are actually sent.
     */
    private var mProjectPrice = ""
    private var mProjectArea = ""
    private var mProjectBedRoom = ""
    private var mProjectBathRoom = ""
    /**
     * The living room and car texts are only written when both this field and mProjectCaramount
     * are non-empty.
     */
    private var mProjectLivingroom = ""
    private var mProjectCaramount = ""
    /**
     * Null until initInstances reads the arguments. Every check uses == true, so null follows the
     * same path as false.
     */
    private var formHotdeal: Boolean?= null
    /**
     * Set in onCreate, which runs before onCreateView, so it is available when setupResponseData
     * reads the condo string resource.
     */
    private var mContext: Context? = null

    /**
     * OK on the booking success dialog leaves this screen through the activity's back handling.
     */
    override fun oneBtnOkClick() {
        requireActivity().onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before any view work, so mContext is ready before the detail response can
        // arrive.
        init(savedInstanceState)
        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState)
    }
    /**
     * The view is set up again each time it is inflated, so fetchApi and the analytics call run
     * again whenever the view is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_project_unit_detail_booking, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    /**
     * Each string argument is forced non-null with !!, so a missing key throws here. newInstance
     * puts every key read below.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        if (arguments != null) {
            mUnitId = arguments!!.getString(mApplicationKey.unitId)!!
            mType = arguments!!.getString(apiKey.unit_number)!!
            mProjectPrice = arguments!!.getString(mApplicationKey.hotdealPrice)!!
            mProjectName = arguments!!.getString(apiKey.project_name)!!
            mProjectType = arguments!!.getString(apiKey.project_type)!!
            mProjectArea = arguments!!.getString(apiKey.area)!!
            mProjectBedRoom = arguments!!.getString(apiKey.bedroom)!!
            mProjectBathRoom = arguments!!.getString(apiKey.bathroom)!!
            mProjectLivingroom = arguments!!.getString(apiKey.livingroom)!!
            mProjectCaramount = arguments!!.getString(apiKey.caramount)!!
            // Bundle.getBoolean gives false when the key is absent, so formHotdeal is never null
            // after this line if arguments exist.
            formHotdeal = arguments!!.getBoolean(mApplicationKey.fromHotdeal)
        }

        mRootView!!.etPersonalExtra.typeface = mUtils.getTypeFace()
        mRootView!!.etPersonalExtra.hint = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_review)
        mUtils.setEditTextSelection(mRootView!!.etPersonalExtra)
        setupTextMenu()
        // The request is asynchronous. The fields it sets are only filled after its callback,
        // which can come after the user has already tapped confirm.
        fetchApi()
        // The same concatenation serves as both event names. For a unit id of "42", both are
        // keyBooking followed by 42.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyBooking+mUnitId, mAnalyticKey.keyBooking+mUnitId, mAnalyticKey.propBooking)

        // Each tap calls insertBookingData with whatever the fields hold at that moment.
        mRootView!!.constLayoutConfirm!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                insertBookingData()
            }

        })

    }

    private fun insertBookingData() {
        try {
            // Empty values are sent to the API as "0"
            if (mProjectId.isEmpty()) {
                mProjectId = "0"
            } else if (mProjectId.equals("", ignoreCase = true)) {
                mProjectId = "0"
            }

            // The "0" defaults are written back into the fields, so they stay for later taps
            // unless a later detail response overwrites them. mBedRoom is not in this list, so an
            // empty bedroom is sent as an empty string.
            if (mUnitTypeId.isEmpty()) {
                mUnitTypeId = "0"
            } else if (mUnitTypeId.equals("", ignoreCase = true)) {
                mUnitTypeId = "0"
            }

            if (mBathRoom.isEmpty()) {
                mBathRoom = "0"
            } else if (mBathRoom.equals("", ignoreCase = true)) {
                mBathRoom = "0"
            }

            if (mUnitId.isEmpty()) {
                mUnitId = "0"
            } else if (mUnitId.equals("", ignoreCase = true)) {
                mUnitId = "0"
            }

            if (mUnitNumber.isEmpty()) {
                mUnitNumber = "0"
            } else if (mUnitNumber.equals("", ignoreCase = true)) {
                mUnitNumber = "0"
            }

            if (mUnitPrice.isEmpty()) {
                mUnitPrice = "0"
            }

            if (mUnitArea.isEmpty()) {
                mUnitArea = "0"
            } else if (mUnitArea.equals("", ignoreCase = true)) {
                mUnitArea = "0"
            }

            if (mTowerId.isEmpty()) {
                mTowerId = "0"
            } else if (mTowerId.equals("", ignoreCase = true)) {
                mTowerId = "0"
            }

            if (mTowerName.isEmpty()) {
                mTowerName = "0"
            } else if (mTowerName.equals("", ignoreCase = true)) {
                mTowerName = "0"
            }

            if (mFloor.isEmpty()) {
                mFloor = "0"
            } else if (mFloor.equals("", ignoreCase = true)) {
                mFloor = "0"
            }

            // Logs the remark exactly as typed, before trimming.
            mUtils.printLog(fragmentName, "response", mRootView!!.etPersonalExtra!!.text.toString())
            mUtils.printLog(fragmentName, "mProjectId", ""+ mProjectId)
            mUtils.printLog(fragmentName, "mProjectName", ""+mProjectName)
            mUtils.printLog(fragmentName, "mUnitTypeId", ""+mUnitTypeId)
            mUtils.printLog(fragmentName, "mType", ""+mType)
            mUtils.printLog(fragmentName, "mBedRoom", ""+mBedRoom)
            mUtils.printLog(fragmentName, "mBathRoom", ""+mBathRoom)
            mUtils.printLog(fragmentName, "mUnitId", ""+mUnitId)
            mUtils.printLog(fragmentName, "mUnitNumber", ""+mUnitNumber)
            mUtils.printLog(fragmentName, "mUnitPrice", ""+mUnitPrice)
            mUtils.printLog(fragmentName, "mUnitArea", ""+mUnitArea)
            mUtils.printLog(fragmentName, "mTowerId", ""+mTowerId)
            mUtils.printLog(fragmentName, "mTowerName", ""+mTowerName)
            mUtils.printLog(fragmentName, "mFloor", ""+mFloor)
            // Trimming means a remark made only of spaces is sent as an empty string.
            val remark = mRootView!!.etPersonalExtra!!.text.toString().trim()
            // Fourteen strings are passed by position before the callback, so swapping two of them
            // still compiles. Their order must follow the parameter order of unitBooking.
            apiController.unitBooking(remark, mProjectId, mProjectName, mUnitTypeId, mType, mBedRoom, mBathRoom, mUnitId,
                mUnitNumber, mUnitPrice, mUnitArea, mTowerId, mTowerName, mFloor, object : VolleyResponseCallback {
                    override fun onResponseSuccess(response: JSONObject) {
                        mUtils.printLog(fragmentName, "response","" + response)
                        bookingResponse(response)
                    }

                    // A network or server error shows two localized messages joined by a newline
                    // in a dialog that only dismisses, leaving the user on this screen.
                    override fun onResponseError(volleyError: VolleyError) {
                        mUtils.printLog(fragmentName, "volleyError",""+volleyError)
                        val validMessage = mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_notloadapi)+"\n"+ mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_title)
                        callDisMissDialogFragment(validMessage)
                    }
                })
        } catch (e: Exception) {
            mUtils.printLog(fragmentName, "volleyError", ""+e)
        }
    }

    /**
     * fragmentManager ?: return skips showing the dialog when the fragment is no longer attached,
     * for example when a callback arrives after the user has left.
     */
    private fun callDisMissDialogFragment(validMessage: String) {
        val dialog = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager ?: return, fragmentName)
    }

    /**
     * Dismissing the error dialog takes no further action, so the user stays here and can tap
     * confirm again.
     */
    override fun dismissDialogBtnOkClick() {

    }

    private fun bookingResponse(response: JSONObject) {
        try {
            // The header key is lowercased before lookup. isResponseSuccess alone decides between
            // the success dialog and the generic alert.
            val header = response.optJSONObject(mUtils.keyLowerCase(apiKey.keyheader))
            if(mUtils.isResponseSuccess(header)){
                val dialog = OneButtonDialogFragment.Builder()
                    .setAlertMessage(mUtils.getTextCurrentLanguage(mLanguageKey.project_note_booksuccess))
                    .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                    .build()
                dialog.setTargetFragment(this, 1)
                // Shown only while attached. Its OK leads to oneBtnOkClick, which leaves the
                // screen.
                dialog.show(fragmentManager ?: return, fragmentName)
            } else {
                // A failed booking uses the shared Utils alert rather than the dismiss dialog used
                // for network errors.
                mUtils.alertMessageNotLoadData()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            mUtils.alertMessageNotLoadData()
        }
    }

    private fun fetchApi() {
        // Only mUnitId is sent. Everything else shown on screen comes from the response combined
        // with the arguments.
        apiController.unitDetail(mUnitId, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", ""+response)
                setupData(response)
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", ""+volleyError)
                val validMessage = mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_notloadapi)+"\n"+ mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_title)
                callDisMissDialogFragment(validMessage)
            }
        })
    }

    /**
     * Separates the header check from body handling. A rejected header shows the same dismiss
     * dialog as a network error.
     */
    private fun setupData(jsonObject: JSONObject) {
        try {
            val header = jsonObject.optJSONObject(mUtils.keyLowerCase(apiKey.keyheader))
            if(mUtils.isResponseSuccess(header)){
                // The body is read under the lowercased body key and handed to setupResponseData,
                // which fills the fields and the views.
                val body = jsonObject.optJSONObject(mUtils.keyLowerCase(apiKey.keybody))
                setupResponseData(body)
            } else {
                val validMessage = mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_notloadapi)+"\n"+ mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_title)
                callDisMissDialogFragment(validMessage)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            mUtils.alertMessageNotLoadData()
        }

    }

    private fun setupResponseData(body: JSONObject) {
        try {
            // The hotdeal path takes unit fields from the detail body, where a missing key yields
            // "" and so is later sent as "0". The price still comes from the hotdealPrice
            // argument. The other path takes project id, unit type id, unit number, tower and floor
            // from the body, and type, price, area, bedroom and bathroom from the arguments, or
            // from the body where an argument is empty (a unit opened from its id alone).
            if(formHotdeal == true){
                mUtils.printLog(fragmentName, "body", ""+ body)
                // On this path each value, even mProjectType and mProjectName from the arguments,
                // is replaced by the body value. A missing key becomes "" through optString.
                mProjectId = body.optString(mUtils.keyLowerCase(apiKey.project_id))
                mUnitPrice = mProjectPrice
                mProjectType = body.optString(mUtils.keyLowerCase(apiKey.project_type))
                mProjectName = body.optString(mUtils.keyLowerCase(apiKey.project_name))
                mUnitTypeId = body.optString(mUtils.keyLowerCase(apiKey.unittype_id))
                mType = body.optString(mUtils.keyLowerCase(apiKey.keytype))
                mBedRoom = body.optString(mUtils.keyLowerCase(apiKey.bedroom))
                mBathRoom = body.optString(mUtils.keyLowerCase(apiKey.bathroom))
                mUnitNumber = body.optString(mUtils.keyLowerCase(apiKey.unit_name))
                mUnitArea = body.optString(mUtils.keyLowerCase(apiKey.area))
                mTowerId = body.optString(mUtils.keyLowerCase(apiKey.building_id))
                mTowerName = body.optString(mUtils.keyLowerCase(apiKey.building))
                mFloor = body.optString(mUtils.keyLowerCase(apiKey.floor))
                // formatCurrency is forced non-null with !!. The label says special price on this
                // path and starting price on the other.
                mRootView!!.tvUnitPrice.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_specialprice) + " : " + mUtils.formatCurrency(mUnitPrice)!!+" "+ mUtils.getTextCurrentLanguage(mLanguageKey.project_label_baht)
            } else {
                mProjectId = body.optString(mUtils.keyLowerCase(apiKey.project_id))
                mUnitTypeId = body.optString(mUtils.keyLowerCase(apiKey.unittype_id))
                mUnitNumber = body.optString(mUtils.keyLowerCase(apiKey.unit_name))
                mTowerId = body.optString(mUtils.keyLowerCase(apiKey.building_id))
                mTowerName = body.optString(mUtils.keyLowerCase(apiKey.building))
                mFloor = body.optString(mUtils.keyLowerCase(apiKey.floor))
                // ifEmpty keeps a non-empty argument. For example, a hotdealPrice of "1500000" is
                // kept, while an empty one falls back to the body's price string.
                mType = mType.ifEmpty { body.optString(mUtils.keyLowerCase(apiKey.keytype)) }
                mUnitPrice = mProjectPrice.ifEmpty { body.optString(mUtils.keyLowerCase(apiKey.price)) }
                mUnitArea = mProjectArea.ifEmpty { body.optString(mUtils.keyLowerCase(apiKey.area)) }
                mBedRoom = mProjectBedRoom.ifEmpty { body.optString(mUtils.keyLowerCase(apiKey.bedroom)) }
                mBathRoom = mProjectBathRoom.ifEmpty { body.optString(mUtils.keyLowerCase(apiKey.bathroom)) }
                mRootView!!.tvUnitPrice.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_start) + " : " + mUtils.formatCurrency(mUnitPrice)!!+" "+ mUtils.getTextCurrentLanguage(mLanguageKey.project_label_baht)
            }

            // When either value is empty, both views keep their layout defaults and get no text.
            if(mProjectLivingroom.isNotEmpty() && mProjectCaramount.isNotEmpty()){
                // The project type is matched case-insensitively against a string resource. A
                // condo hides both views, yet their text is still set below.
                if (mProjectType.equals(mContext!!.resources.getString(R.string.project_type_condo), ignoreCase = true)) {
                    mRootView!!.tvUnitDetailLivingroom.visibility = View.GONE
                    mRootView!!.tvUnitDetailCaramount.visibility = View.GONE
                } else {
                    mRootView!!.tvUnitDetailLivingroom.visibility = View.VISIBLE
                    mRootView!!.tvUnitDetailCaramount.visibility = View.VISIBLE
                }
                mRootView!!.tvUnitDetailLivingroom.text =
                    mUtils.getTextCurrentLanguage(mLanguageKey.project_label_livingroom) + " : " + mUtils.formatCurrency(
                        mProjectLivingroom
                    )
                mRootView!!.tvUnitDetailCaramount.text =
                    mUtils.getTextCurrentLanguage(mLanguageKey.project_label_parking) + " : " + mUtils.formatCurrency(
                        mProjectCaramount
                    )!! + " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_cars)
            }

            mUtils.printLog(fragmentName, "mUnitPrice", ""+ mUnitPrice)
            mUtils.printLog(fragmentName, "mUnitArea", ""+ mUnitArea)
            mUtils.printLog(fragmentName, "mBedRoom", ""+ mBedRoom)
            mUtils.printLog(fragmentName, "mBathRoom", ""+ mBathRoom)

            // mTowerName is checked before insertBookingData can turn it into "0", so an empty
            // building hides its row.
            if(mTowerName.isEmpty()){
                mRootView!!.tvUnitDetailBuilding.visibility = View.GONE
            } else {
                mRootView!!.tvUnitDetailBuilding!!.text =  mUtils.getTextCurrentLanguage(mLanguageKey.project_label_building)+" : "+ mTowerName
            }
            if(mFloor.isEmpty()){
                mRootView!!.tvUnitDetailFloor.visibility = View.GONE
            } else {
                mRootView!!.tvUnitDetailFloor!!.text =  mUtils.getTextCurrentLanguage(mLanguageKey.project_label_floor)+" : "+ mFloor
            }
            // Both branches write the same model-type text built from mType.
            if(formHotdeal == true){
                mRootView!!.tvUnitDetailUnitName!!.text =  mUtils.getTextCurrentLanguage(mLanguageKey.project_label_modeltype)+" : "+ mType
            } else {
                mRootView!!.tvUnitDetailUnitName!!.text =  mUtils.getTextCurrentLanguage(mLanguageKey.project_label_modeltype)+" : "+ mType
            }
            // The area unit suffix comes from setAreaLabel applied to the body's project type.
            mRootView!!.tvUnitDetailArea!!.text =  mUtils.getTextCurrentLanguage(mLanguageKey.project_label_area)+" : "+mUnitArea+" "+mUtils.setAreaLabel(body.optString(apiKey.project_type))
            mRootView!!.tvUnitDetailBedroom!!.text =  mUtils.getTextCurrentLanguage(mLanguageKey.hotdeal_label_bedroom)+" : "+ "$mBedRoom"
            mRootView!!.tvUnitDetailBathroom.text =  mUtils.getTextCurrentLanguage(mLanguageKey.hotdeal_label_bathroom)+" : "+ "$mBathRoom"

            // The language code "th" selects the stored local-language names. Any other language
            // selects the EN names. currentLanguage must be non-null.
            mRootView!!.tvDetailFirstname.text = if(preferences.currentLanguage!! == "th"){
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_firstname)+" : "+preferences.customerFirstname
            } else {
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_firstname)+" : "+preferences.customerFirstnameEN
            }
            mRootView!!.tvDetailLastname.text = if(preferences.currentLanguage!! == "th"){
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_lastname)+" : "+preferences.customerLastname
            } else {
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_lastname)+" : "+preferences.customerLastnameEN
            }
            // Email and mobile come from preferences unchanged in every language.
            mRootView!!.tvDetailEmail.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_email)+" : "+preferences.customerEmail
            mRootView!!.tvDetailMobile.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_telephone)+" : "+preferences.customerMobile

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Requires the hosting activity's layout to contain tvToolbarLogin, because the toolbar title
     * is set on the activity's view rather than this fragment's.
     */
    private fun setupTextMenu() {
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_booking)
        mRootView!!.tvUnitDetailTitleLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_unitdetail)
        mRootView!!.tvUnitCustomerDetailLable.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_customerdetail)
        mRootView!!.tvOk!!.text = mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)
    }

    /**
     * Called from onCreate only when there is saved state. It restores nothing, so after
     * recreation the fields are rebuilt from the arguments and a new detail request.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    /**
     * initInstances reads the ApiKey keys through the instance's apiKey, while newInstance writes
     * them through mApiKey. Both ApiKey objects must therefore give the same key strings, or the
     * reads fail on !!.
     */
    companion object {
        private val mApplicationKey = ApplicationKey()
        private var mApiKey = ApiKey()

        /**
         * The keys here must match the ones read in initInstances. formHotdeal decides whether the
         * unit detail response overrides the argument values or only fills the empty ones.
         */
        fun newInstance(unitId: String ,projectName : String, projectType : String, unitNumber: String,  hotdealPrice: String, area: String, bedRoom: String,bathRoom: String,  livingroom: String, caramount: String, formHotdeal: Boolean) =
                UnitDetailBookingFragment().apply {
                    // Set before the fragment is attached, so the values survive recreation and
                    // are read back in initInstances.
                    arguments = Bundle().apply {
                        putString(mApplicationKey.unitId, unitId)
                        putString(mApiKey.project_name, projectName)
                        putString(mApiKey.project_type, projectType)
                        putString(mApiKey.unit_number, unitNumber)
                        putString(mApplicationKey.hotdealPrice, hotdealPrice)
                        putString(mApiKey.area, area)
                        putString(mApiKey.bedroom,bedRoom)
                        putString(mApiKey.bathroom, bathRoom)
                        putString(mApiKey.livingroom, livingroom)
                        putString(mApiKey.caramount, caramount)
                        putBoolean(mApplicationKey.fromHotdeal, formHotdeal)
                    }
                }
    }
}
