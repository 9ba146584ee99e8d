/*
 * Shows a project's units in a paged grid and lets the user mark units as favourites. The host
 * passes project, model and model type ids in the arguments bundle, and onCreateView reads them
 * before the first fetchApi call. Each fetchApi call appends one server page to the shared models
 * list that UnitListAdapter draws. Favourites live in arrFavoriteObject and are written back to
 * preferences as a JSON string after every change. The filter dialog reports back through
 * buttonOkClick, which resets the list and loads again from page 0 with the new tower, floor and
 * price-order values.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.ToggleButton

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.UnitDetailActivity
import com.solbezo.customerportal.adapter.UnitListAdapter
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
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.custom_wiget.UnitFilterDialogFragment
import com.solbezo.customerportal.view.model.ProjectUnitListModel
import com.solbezo.customerportal.getPreferences
import com.solbezo.customerportal.getApiController

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_project_unit.view.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the OK callbacks of the three dialogs it opens; each dialog is given this fragment as
 * its target so it can call back here.
 */
class ProjectUnitFragment : Fragment(),
        UnitFilterDialogFragment.OnInputSelected,
        OneButtonDialogFragment.OnInputSelected,
        ShowAlertDismisDialogFragment.OnInputSelected {

    // Initialize variable view
    private var mRootView: View? = null
    /**
     * Taken from the Contextor singleton in init, not from the host activity, and used for the
     * adapter, layout manager, intents and toggle styling.
     */
    private var mContext: Context? = null

    // Initialize Variable
    private val fragmentName = this::class.java.name
    /**
     * Helper objects that supply key names, localized text and analytics keys.
     */
    private var mApiKey = ApiKey()
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mAnalyticKey = AnalyticKey()


    // Variable pass
    private var mProjectId:String? = null
    /**
     * Sent to unitList on every fetch, so it must be in the arguments before fetchApi runs.
     */
    private var mModelId:String? = null
    /**
     * Read from the arguments with the other ids but not sent with any request here.
     */
    private var mModelType:String? = null

    //Variable Unit
    private var models: ArrayList<ProjectUnitListModel>? = null
    /**
     * Holds the same list instance as models, so appending to or clearing models and then
     * notifying updates the grid.
     */
    private var adapter: UnitListAdapter? = null
    /**
     * In-memory copy of the favourite list, one JSON object per unit keyed by unit id, loaded from
     * preferences in initInstances.
     */
    private var arrFavoriteObject: JSONArray? = null

    companion object {
        /**
         * Supplies the bundle and extra key names, and is shared by newInstance and every
         * instance.
         */
        private var mApplicationKey = ApplicationKey()
        /**
         * Stores each id under the same key that initInstances later reads.
         */
        fun newInstance(projectId: String,modelId: String,modelType: String): ProjectUnitFragment {
            val fragment = ProjectUnitFragment()
            val args = Bundle()
            args.putString(mApplicationKey.getProjectId(), projectId)
            args.putString(mApplicationKey.getModelId(), modelId)
            args.putString(mApplicationKey.getModelType(), modelType)
            fragment.arguments = args
            return fragment
        }

        /**
         * Hides the soft keyboard for the window that holds the given view.
         */
        fun hideKeyboardFrom(context: Context, view: View) {
            val imm= context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Runs before onCreateView, so mContext is set before initInstances uses it;
     * onRestoreInstanceState currently does nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if(savedInstanceState != null) onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        val rootView = inflater.inflate(R.layout.fragment_project_unit, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().getContext()
    }

    /**
     * The order of steps matters: arguments are read before any fetch, models and adapter exist
     * before the RecyclerView and click listeners use them, and favourites are loaded before a
     * click can look them up.
     */
    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        // Init mRootView
        this.mRootView = rootView
        if (arguments != null) {
            mProjectId = arguments!!.getString(mApplicationKey.getProjectId())
            mModelId = arguments!!.getString(mApplicationKey.getModelId())
            mModelType = arguments!!.getString(mApplicationKey.getModelType())
        }

        // This TextView belongs to the host activity's layout, so the activity must contain
        // tvToolbarLogin or findViewById returns null.
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.getProject_label_unit())
        mRootView!!.tvUnitFilter.text = mUtils.getTextCurrentLanguage(mLanguageKey.getProject_label_filter())

        models = ArrayList<ProjectUnitListModel>()
        adapter = UnitListAdapter(mContext, models!!)

        // An empty stored string starts a new empty array; if the stored string fails to parse,
        // the field keeps its current value.
        if(getPreferences().getFavoriteUnit()!!.isNotEmpty()){
            try {
                arrFavoriteObject = JSONArray(getPreferences().getFavoriteUnit()!!)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }else{
            arrFavoriteObject = JSONArray()
        }
        mUtils.printLog(fragmentName,"FAV Unit",getPreferences().getFavoriteUnit()!!)

        val gridColumn = mUtils.getModelGridColumn()
        mUtils.printLog(fragmentName, "Grid Column", gridColumn.toString())
        val gLayoutManager: LinearLayoutManager
        // Typed as LinearLayoutManager so the same object can be given to the endless scroll
        // listener; GridLayoutManager is a subclass of it.
        gLayoutManager = GridLayoutManager(mContext, gridColumn)

        mRootView!!.recyclerView.addItemDecoration(SpacesItemDecoration(5))        //set space item
        mRootView!!.recyclerView.layoutManager = gLayoutManager
        mRootView!!.recyclerView.setHasFixedSize(true)
        mRootView!!.recyclerView.adapter = adapter

        // When the listener reports another page, that page number is fetched as a string and its
        // units are appended to the list.
        mRootView!!.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener(gLayoutManager) {
            override fun onLoadMore(current_page: Int) {
                fetchApi(current_page.toString())
            }
        })

        // Tapping a unit requires a login; a logged-in tap also adds the unit to favourites if it
        // is not there yet, saves the list and then opens the unit detail screen.
        adapter!!.setOnItemClickListener(object : UnitListAdapter.UnitItemClick {
            override fun getListItemPosition(position: Int) {
                if(getPreferences().isLogin()) {
                    // Matching by unitId keeps a unit from being added twice.
                    if (!mUtils.existsFavoriteList(arrFavoriteObject!!, models!![position].unitId!!)) {
                        val objJson = JSONObject()
                        try {
                            objJson.put(mApplicationKey.getFavId(), models!![position].unitId)                      //unitId or favNo
                            // The FavName and FavType entries both take their value from unitType.
                            objJson.put(mApplicationKey.getFavName(), models!![position].unitType)                   //unitType or favName
                            objJson.put(mApplicationKey.getFavBuilding(), models!![position].building)               //Building
                            objJson.put(mApplicationKey.getFavFloor(), models!![position].floor)                     //Floor
                            objJson.put(mApplicationKey.getFavType(), models!![position].unitType)                   //Floor Plan
                            objJson.put(mApplicationKey.getFavUnitname(), models!![position].unitname)               //unitname
                            objJson.put(mApplicationKey.getFavArea(), models!![position].area)                       //Area
                            objJson.put(mApplicationKey.getFavBedroom(), models!![position].bedroom)                 //bedroom
                            objJson.put(mApplicationKey.getFavBathroom(), models!![position].bathroom)               //bathroom
                            objJson.put(mApplicationKey.getFavPrice(), models!![position].price)                     //price
                            objJson.put(mApplicationKey.getFavProjectType(), models!![position].projectType)         //project_type
                            arrFavoriteObject!!.put(objJson)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // Saved even when nothing was added, which rewrites the same string.
                    getPreferences().setFavoriteUnit(arrFavoriteObject.toString())
                    val intent = Intent(mContext, UnitDetailActivity::class.java)
                    intent.putExtra(mApplicationKey.getUnitId(),models!![position].unitId)
                    // An empty hot-deal price is passed for units opened from this list.
                    intent.putExtra(mApplicationKey.getHotdealPrice(),"")
                    startActivity(intent)
                }else{
                    // The alert's OK button calls oneBtnOkClick, which opens LoginActivity.
                    callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.getHome_alert_login()))
                }
            }

            // Toggles the favourite state with no login check: a unit not in the list is added and
            // its button styled as selected, and a unit already in the list is removed and styled
            // as unselected.
            override fun favoriteItem(position: Int, mToggleBtn: ToggleButton) {
                mUtils.printLog(fragmentName,"arrFavoriteObject",arrFavoriteObject.toString())
                mUtils.printLog(fragmentName,"models!![position].unitId!!",models!![position].unitId!!)
                if (!mUtils.existsFavoriteList(arrFavoriteObject!!, models!![position].unitId!!)) {
                    mUtils.getSetBackgroundFavSelected(mToggleBtn, mContext!!)
                    val objJson = JSONObject()
                    try {
                        objJson.put(mApplicationKey.getFavId(), models!![position].unitId)                      //unitId or favNo
                        objJson.put(mApplicationKey.getFavName(), models!![position].unitType)                   //unitType or favName
                        objJson.put(mApplicationKey.getFavBuilding(), models!![position].building)               //Building
                        objJson.put(mApplicationKey.getFavFloor(), models!![position].floor)                     //Floor
                        objJson.put(mApplicationKey.getFavType(), models!![position].unitType)                   //Floor Plan
                        objJson.put(mApplicationKey.getFavUnitname(), models!![position].unitname)               //unitname
                        objJson.put(mApplicationKey.getFavArea(), models!![position].area)                       //Area
                        objJson.put(mApplicationKey.getFavBedroom(), models!![position].bedroom)                 //bedroom
                        objJson.put(mApplicationKey.getFavBathroom(), models!![position].bathroom)               //bathroom
                        objJson.put(mApplicationKey.getFavPrice(), models!![position].price)                     //price
                        objJson.put(mApplicationKey.getFavProjectType(), models!![position].projectType)         //project_type
                        arrFavoriteObject!!.put(objJson)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }else {
                    mUtils.getSetBackgroundFavUnSelect(mToggleBtn, mContext!!)
                    try {
                        // Removes the entry whose id matches this unit's unitId.
                        mUtils.removeFavoriteObject(arrFavoriteObject!!,models!![position].unitId!!)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Persisted after both branches, so preferences always match arrFavoriteObject.
                getPreferences().setFavoriteUnit(arrFavoriteObject.toString())
            }
        })


        // initPage is 0, so the first request asks for page "0"; later pages come from the scroll
        // listener.
        fetchApi(initPage.toString())
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.getKeyUnitList(), mAnalyticKey.getKeyUnitList(), mAnalyticKey.getPropUnit())

        // The filter dialog needs mProjectId, and its OK button returns the chosen tower, floor
        // and sort code to buttonOkClick.
        mRootView!!.llprojectSearch.setOnClickListener {
            val dialogFragment = UnitFilterDialogFragment.Builder()
                    .setProjectId(mProjectId!!)
                    .setButtonOkText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
                    .setButtonCloseText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_cancel()))
                    .build()
            dialogFragment.setTargetFragment(this@ProjectUnitFragment, 1)
            dialogFragment.show(fragmentManager, fragmentName)
        }
    }

    /**
     * Message dialog whose OK button calls back to oneBtnOkClick.
     */
    private fun callAlertDialog(message:String) {
        val dialogFragment = OneButtonDialogFragment.Builder()
                .setAlertMessage(message)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
                .build()
        dialogFragment.setTargetFragment(this@ProjectUnitFragment, 1)
        dialogFragment.show(fragmentManager, fragmentName)
    }

    /**
     * Filter values sent with each request; an empty string means that filter is not applied, and
     * buttonOkClick sets new values.
     */
    private var initPage = 0
    private var mTowerId = ""
    private var mFloorId = ""
    private var mPrice = ""
    /**
     * Sends the project, model, current filters and page to unitList. A success with a successful
     * header appends the body's units, a success whose header is not successful shows nothing, and
     * a Volley error shows a dismiss dialog.
     */
    private fun fetchApi(currentPage:String) {
        getApiController().unitList( mProjectId!!,mModelId!!,mTowerId,mFloorId,mPrice,currentPage, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                // Keys are passed through keyLowerCase before lookup, matching how the response
                // fields are read.
                val header = response.optJSONObject(mUtils.keyLowerCase(mApiKey.getKeyheader()))
                if (mUtils.isResponseSuccess(header)) {
                    val arrBody = response.optJSONArray(mUtils.keyLowerCase(mApiKey.getKeybody()))
                    setupResponseData(arrBody)
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName,"volleyError", volleyError.toString())
                // Joins two localized strings with a newline into a single alert message.
                val errorMessage = mUtils.getTextCurrentLanguage(mLanguageKey.getError_alert_notloadapi()) + "\n" + mUtils.getTextCurrentLanguage(mLanguageKey.getError_alert_title())
                callDisMissDialogFragment(errorMessage)
            }
        })

    }

    /**
     * Its OK button calls dismissDialogBtnOkClick, which does nothing.
     */
    private fun callDisMissDialogFragment(validMessage:String) {
        val dialogFragment = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
                .build()
        dialogFragment.setTargetFragment(this@ProjectUnitFragment, 1)
        // If the fragment has no fragment manager, the method returns without showing the dialog.
        dialogFragment.show(fragmentManager ?: return, fragmentName)
    }

    /**
     * Turns each object in the body into a ProjectUnitListModel and appends it; an empty array
     * adds nothing and leaves the list as it was.
     */
    fun setupResponseData(arrBody:JSONArray) {
        try {
            if (arrBody.length() > 0) {
                for (i in 0 until arrBody.length()) {
                    val item = ProjectUnitListModel(7)
                    val obj = arrBody.getJSONObject(i)
                    item.unitId = obj.optString(mUtils.keyLowerCase(mApiKey.getKeyid()))
                    item.building = obj.optString(mUtils.keyLowerCase(mApiKey.getBuilding()))
                    item.floor = obj.optString(mUtils.keyLowerCase(mApiKey.getFloor()))
                    item.unitType = obj.optString(mUtils.keyLowerCase(mApiKey.getKeytype()))
                    item.unitname = obj.optString(mUtils.keyLowerCase(mApiKey.getUnitname()))
                    item.area = obj.optString(mUtils.keyLowerCase(mApiKey.getArea()))
                    item.bedroom = obj.optString(mUtils.keyLowerCase(mApiKey.getBedroom()))
                    item.bathroom = obj.optString(mUtils.keyLowerCase(mApiKey.getBathroom()))
                    item.price = obj.optString(mUtils.keyLowerCase(mApiKey.getPrice()))
                    // Unlike the other fields, this key is read as is, not passed through
                    // keyLowerCase.
                    item.projectType = obj.optString(mApiKey.getProject_type())
                    models!!.add(item)
                    // The adapter is notified once per appended item, not once per page.
                    adapter!!.notifyDataSetChanged()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Items added before the failing object stay in the list, and a load-failure alert is
            // shown.
            mUtils.alertMessageNotLoadData()
        }
    }

    /**
     * Maps the sort code to an order: "0" and "1" give asc, "2" gives desc, and any other code
     * keeps the previous mPrice. A tower or floor value of "0" clears that filter. For example
     * towerId "0", floor "12", sort "2" gives mTowerId "", mFloorId "12", mPrice "desc".
     */
    override fun buttonOkClick(towerId: String?, mFloorName: String?, sortPrice: String) {
        mUtils.printLog(fragmentName,"before condition","")
        // towerId and mFloorName must not be null here, because the !! throws on null.
        mUtils.printLog(fragmentName,"buttonOkClick towerId",towerId!!)
        mUtils.printLog(fragmentName,"buttonOkClick floorId",mFloorName!!)
        mUtils.printLog(fragmentName,"buttonOkClick sortPrice",sortPrice)
        when (sortPrice) {
            "0" -> mPrice = "asc"
            "1" -> mPrice = "asc"
            "2" -> mPrice = "desc"
        }
        mTowerId = if (towerId.equals("0", ignoreCase = true)) "" else towerId
        mFloorId = if (mFloorName.equals("0", ignoreCase = true)) "" else mFloorName
        mUtils.printLog(fragmentName,"After condition","")
        mUtils.printLog(fragmentName,"buttonOkClick towerId",mTowerId)
        mUtils.printLog(fragmentName,"buttonOkClick floorId",mFloorId)
        mUtils.printLog(fragmentName,"buttonOkClick sortPrice",mPrice)
        // The list is emptied before the new page is fetched, so old results never mix with the
        // filtered ones.
        models!!.clear()
        adapter!!.notifyDataSetChanged()

        // Filtered results start again from page 0.
        fetchApi(0.toString())
    }

    /**
     * Called from the login alert opened by callAlertDialog, and sends the user to LoginActivity.
     */
    override fun oneBtnOkClick() {
        val intent = Intent(mContext,LoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * Closing the error dialog needs no further action here.
     */
    override fun dismissDialogBtnOkClick() {
    }
}
