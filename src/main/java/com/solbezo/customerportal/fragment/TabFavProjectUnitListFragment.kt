/*
 * Shows the user's favorite units in a grid and lets them open a unit's details or switch its
 * favorite state on and off. The favorites live in preferences as one JSON array string. fetchData
 * parses that string into ProjectUnitListModel rows held by the adapter, and the click listener
 * built in setupView edits the parsed array and writes it back as a string. Opening details needs
 * a logged-in user; otherwise a one-button dialog appears, and its OK button leads to
 * LoginActivity.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.UnitDetailActivity
import com.solbezo.customerportal.adapter.UnitListAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.model.ProjectUnitListModel
import kotlinx.android.synthetic.main.fragment_tab_fav_unit.view.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * - In this current page, user will see list of unit list from favorite choice.
 */
class TabFavProjectUnitListFragment: Fragment(), OneButtonDialogFragment.OnInputSelected  {

    /**
     * Used as the tag when the login dialog is shown in callAlertDialog.
     */
    private val TAG = javaClass.name

    private var mRootView: View? = null
    private val mApplicationKey: ApplicationKey = ApplicationKey()
    private val mUtils: Utils = Utils()
    private val mLanguageKey: LanguageKey = LanguageKey()

    private var mContext: Context? = null
    private var layoutManager : LinearLayoutManager? = null
    private var projectUnitListModels: ArrayList<ProjectUnitListModel>? = null
    private var adapter: UnitListAdapter? = null
    /**
     * Holds the character length of the preference string last loaded, not the number of units.
     * fetchData compares it with the current length to decide whether to rebuild the list.
     */
    private var favUnitListSize: Int = 0
    /**
     * The in-memory favorites array. favoriteItem edits it and then saves it whole to preferences.
     * It is only assigned in fetchData.
     */
    private var jArrayFavUnit: JSONArray? = null

    companion object {
        /**
         * Arguments are attached as an empty Bundle; nothing reads them back here.
         */
        fun newInstance(): TabFavProjectUnitListFragment {
            val fragment =
                TabFavProjectUnitListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Called by OneButtonDialogFragment when its OK button is pressed. This works because
     * callAlertDialog sets this fragment as the dialog's target.
     */
    override fun oneBtnOkClick() {
        startActivity(Intent(mContext, LoginActivity::class.java))
    }

    //********************************************************************************************
    //Fragment life cycle
    //********************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize instances
        init(savedInstanceState)

        // Restore the fragment's state here
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_tab_fav_unit, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    //Use for initial your variables, or fragment's arguments
    private fun init(savedInstanceState: Bundle?) {
        // The context comes from the Contextor singleton, not the host activity. It is later used
        // for the adapter, the layout manager, drawables and intents.
        mContext = Contextor.getInstance().getContext()
    }

    //Init your view instances from findViewById or DataBindingUtil
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        mRootView = rootView

        // Each new view gets a fresh list and adapter. The size is reset to 0 so that fetchData
        // rebuilds the list whenever the stored string is non-empty.
        projectUnitListModels = ArrayList()
        adapter = UnitListAdapter(mContext!!, projectUnitListModels!!)
        favUnitListSize = 0

        // setupView must run first: it attaches the adapter and listener that fetchData fills and
        // notifies.
        setupView()
        fetchData()
    }

    private fun fetchData() {

        // Rebuild the list from the stored favorites only when they have changed.
        if (favUnitListSize != preferences?.favoriteUnit!!.length) {

            // Clear model and data adapter.
            projectUnitListModels?.clear()
            adapter!!.notifyDataSetChanged()

            // Worked example: a stored "[]" has length 2, which differs from the reset value 0.
            // The rebuild runs, parses an empty array and adds no rows.
            favUnitListSize = preferences?.favoriteUnit!!.length
            if (preferences?.favoriteUnit!!.length > 0) {
                try {
                    // If parsing throws, jArrayFavUnit keeps its previous value, and the let block
                    // below does nothing when that value is null.
                    this.jArrayFavUnit = JSONArray(preferences?.favoriteUnit!!)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // An empty preference string gives an empty array, so later favorite edits have an
                // array to put into.
                this.jArrayFavUnit = JSONArray()
            }

            this.jArrayFavUnit?.let {
                if (it != null) {
                    val len = jArrayFavUnit!!.length()
                    for ( i in 0 until len ) {
                        val model: ProjectUnitListModel = ProjectUnitListModel(7)
                        try {
                            val mObject = jArrayFavUnit!!.getJSONObject(i)
                            // optString returns a default instead of throwing for a missing key,
                            // so absent fields do not stop the row from being built. The keys are
                            // passed through mUtils.keyLowerCase before lookup.
                            model.unitId = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favId)))
                            model.unitType = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favName)))
                            model.building = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favBuilding)))
                            model.floor = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favFloor)))
                            model.unitType = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favType)))
                            model.unitname = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favUnitname)))
                            model.area = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favArea)))
                            model.bedroom = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favBedroom)))
                            model.bathroom = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favBathroom)))
                            model.price = (mObject.optString(mUtils.keyLowerCase(mApplicationKey.favPrice)))
                        } catch (e: JSONException) {
                            // getJSONObject throws when an element is not an object. The model is
                            // still added below, with whatever fields were set before the failure.
                            e.printStackTrace()
                        }

                        // The adapter is notified after every row, so a list of n favorites
                        // triggers n full refreshes.
                        projectUnitListModels?.add(model)
                        adapter?.notifyDataSetChanged()

                    }
                }
            }
        }
    }

    private fun setupView() {

        // Set layout manager
        layoutManager = GridLayoutManager( mContext, mUtils.getModelGridColumn() )
        // The column count comes from mUtils.getModelGridColumn. GridLayoutManager extends
        // LinearLayoutManager, so it fits the field's type.
        mRootView!!.rvUnitList.layoutManager = layoutManager
        mRootView!!.rvUnitList.setHasFixedSize(true)

        // Set adapter
        mRootView!!.rvUnitList.adapter = adapter
        adapter!!.setOnItemClickListener(object : UnitListAdapter.UnitItemClick {
            override fun getListItemPosition(position: Int) {
                // Only logged-in users may open details. Others get the localized login alert,
                // whose OK goes to LoginActivity.
                if (preferences.isLogin()) {
                    // Both unitId and price are force-unwrapped, so a null in either throws before
                    // the intent is built.
                    gotoActivity(projectUnitListModels?.get(position)?.unitId!!, projectUnitListModels?.get(position)?.price!!)
                }else{
                    callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.getHome_alert_login()))
                }
            }

            override fun favoriteItem(position: Int, mToggleBtn: ToggleButton) {

                // Both branches end by writing the whole array back to preferences. The displayed
                // list is not changed, so a unit that is un-favorited stays visible until
                // fetchData rebuilds it on a later view creation.
                if (mToggleBtn.isChecked) {
                    // existsFavoriteList is checked first to keep a unit id from being stored
                    // twice. The full-heart drawable is set only inside this branch, when the unit
                    // is actually added.
                    if (!mUtils.existsFavoriteList(jArrayFavUnit!!, projectUnitListModels?.get(position)!!.unitId!!)) {
                        val obj: JSONObject = JSONObject()
                        try {
                            mToggleBtn.background = ContextCompat.getDrawable(mContext!!, R.drawable.heart_full)
                            // put uses the raw ApplicationKey names, while fetchData reads them
                            // through mUtils.keyLowerCase.
                            obj.put(mApplicationKey.favId, projectUnitListModels?.get(position)?.unitId)
                            obj.put(mApplicationKey.favName, projectUnitListModels?.get(position)?.unitType)
                            obj.put(mApplicationKey.favBuilding, projectUnitListModels?.get(position)?.building)
                            obj.put(mApplicationKey.favFloor, projectUnitListModels?.get(position)?.floor)
                            obj.put(mApplicationKey.favType, projectUnitListModels?.get(position)?.unitType)
                            obj.put(mApplicationKey.favUnitname, projectUnitListModels?.get(position)?.unitname)
                            obj.put(mApplicationKey.favArea, projectUnitListModels?.get(position)?.area)
                            obj.put(mApplicationKey.favBedroom, projectUnitListModels?.get(position)?.bedroom)
                            obj.put(mApplicationKey.favBathroom, projectUnitListModels?.get(position)?.bathroom)
                            obj.put(mApplicationKey.favPrice, projectUnitListModels?.get(position)?.price)

                            jArrayFavUnit!!.put(obj)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }else{
                    // When the toggle is off, the outline heart is shown and the entry with this
                    // unitId is removed through mUtils.removeFavoriteObject.
                    mToggleBtn.background = ContextCompat.getDrawable(mContext!!, R.drawable.heart_ouptline)
                    //  Remove JSONObject
                    try {
                        mUtils.removeFavoriteObject(jArrayFavUnit!!, projectUnitListModels?.get(position)!!.unitId!!)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                //  Set favorite data to preference
                preferences.favoriteUnit = jArrayFavUnit!!.toString()
            }
        })

    }

    private fun callAlertDialog(message: String) {
        val fragment: OneButtonDialogFragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(message)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
            .build()

        // Request code 1 is passed with the target. The target link is what lets the dialog call
        // oneBtnOkClick on this fragment.
        fragment.setTargetFragment(this, 1)
        // fragmentManager is force-unwrapped, so this must only run while the fragment is
        // attached.
        fragment.show(fragmentManager!!, TAG)
    }

    //Go to DetailActivity
    private fun gotoActivity(unit_id: String, price: String) {
        // The detail screen receives the unit id and the price, passed under the hotdealPrice key.
        val unitDetailActivity = Intent(mContext, UnitDetailActivity::class.java)
        unitDetailActivity.putExtra(mApplicationKey.unitId, unit_id)
        unitDetailActivity.putExtra(mApplicationKey.hotdealPrice, price)
        startActivity(unitDetailActivity)
    }

    /**
     * Runs from onCreate when saved state exists, but restores nothing; the list is rebuilt from
     * preferences instead.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }
}
