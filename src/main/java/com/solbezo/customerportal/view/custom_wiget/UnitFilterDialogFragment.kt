/*
 * Shows a dialog where the user narrows a project's unit list by tower, floor and price order,
 * then hands the choice back to the fragment that opened it. Arguments stored by newInstance or
 * Builder are read in onCreate. onCreateView then builds the view and requests the tower list from
 * apiController. The tower reply fills the tower spinner, and choosing a tower either requests
 * that tower's floors or resets the floor spinner to a placeholder. Spinner listeners keep the
 * current choice in mTowerId, mFloorName and spinnerPriceSelectedPosition, which the OK button
 * passes to the OnInputSelected target found in onAttach.
 */
package com.solbezo.customerportal.view.custom_wiget

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.SortProjectFloorModel
import com.solbezo.customerportal.view.model.SortProjectTowerModel

import org.json.JSONException
import org.json.JSONObject

class UnitFilterDialogFragment : DialogFragment() {

    private val fragmentName = javaClass.name
    private var mUtils = Utils()
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    private var mProjectId : String? = null
    private var mButtonOk : String? = null
    private var mButtonClose : String? = null
    /**
     * Index of the chosen price-order item, kept as a string: "0" for the label entry, "1" for
     * ascending and "2" for descending, following the order of arrayString in setupSpinnerPrice.
     * It starts at "0", so OK sends a value even if the listener never fires.
     */
    private var spinnerPriceSelectedPosition : String = "0"
    private var mTowerName : String? = null
    /**
     * Server id of the chosen tower, looked up in towerMap by spinner position; "0" means the All
     * entry.
     */
    private var mTowerId : String? = null
    /**
     * Display text of the chosen floor, not its id; "0" stands for the All entry.
     */
    private var mFloorName : String? = null
    private var mFloorId : String? = null
    /**
     * Inflated dialog view. The asynchronous tower and floor handlers find their spinners through
     * it, so it must be set before their replies arrive.
     */
    private var mRootView : View? = null

    private var rootView: View? = null
    /**
     * Maps a tower spinner position to its server id. Position 0 is the added All entry with id
     * "0". A fresh map is made on each accepted tower response.
     */
    private var towerMap: HashMap<Int,String?>? = null
    /**
     * Maps a floor spinner position to its floor id, built the same way as towerMap.
     */
    private var floorMap: HashMap<Int,String?>? = null



    companion object {

        private const val KEY_PROJECT_ID = "project_id"
        private const val KEY_BUTTON_OK = "button_ok"
        private const val KEY_BUTTON_CLOSE = "button_close"

        /**
         * Packs the three values into the fragment arguments so they are restored with the
         * fragment; init reads them back under the same keys.
         */
        fun newInstance(projectId: String?, buttonOk : String?, buttonClose : String?) : UnitFilterDialogFragment {
            val unitFilterDialogFragment = UnitFilterDialogFragment()
            val args = Bundle()
            args.putString(KEY_PROJECT_ID, projectId)
            args.putString(KEY_BUTTON_OK, buttonOk)
            args.putString(KEY_BUTTON_CLOSE, buttonClose)
            unitFilterDialogFragment.arguments = args
            return unitFilterDialogFragment
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Copies the arguments into fields. All three values must be non-null, because each is logged
     * with a non-null assertion. onCreateView also relies on mProjectId being set here.
     */
    private fun init() {

        if (arguments != null) {
            mProjectId = arguments?.getString(KEY_PROJECT_ID)
            mButtonOk = arguments?.getString(KEY_BUTTON_OK)
            mButtonClose = arguments?.getString(KEY_BUTTON_CLOSE)

            mUtils.printLog(fragmentName, "mProjectId", mProjectId!!)
            mUtils.printLog(fragmentName, "mButtonOk", mButtonOk!!)
            mUtils.printLog(fragmentName, "mButtonClose", mButtonClose!!)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The view is inflated first because every setup call below finds its spinner through
        // mRootView.
        mRootView = inflater.inflate(R.layout.custom_dialog_unit_filter, container, false)

        // Only starts the tower request; the reply arrives later. Until a tower is chosen, the
        // floor spinner holds a single placeholder item.
        setupSpinnerTower(mProjectId!!)
        setupDefaultSpinnerFloor()
        setupSpinnerPrice()

        // UI text setup
        val tvBuildingLabel : TextView = mRootView!!.findViewById(R.id.tvBuildingLabel)
        tvBuildingLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_list_tower)

        val tvFloorLabel : TextView = mRootView!!.findViewById(R.id.tvFloorLabel)
        tvFloorLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_list_floor)

        val tvPriceLabel : TextView = mRootView!!.findViewById(R.id.tvPriceLabel)
        tvPriceLabel.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_list_price)

        val btnOk : Button = mRootView!!.findViewById(R.id.btnOk)
        btnOk.text = mButtonOk

        val btnCancel : Button = mRootView!!.findViewById(R.id.btnCancel)
        btnCancel.text = mButtonClose


        // Click event listener
        mRootView!!.findViewById<Button>(R.id.btnOk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // An unset or empty floor name is sent as "", while choosing the All floor makes
                // the floor listener store "0".
                if (mFloorName==null || mFloorName!!.isEmpty()) {
                    mFloorName = ""
                }

                // mTowerId is assigned only by the tower spinner listener; before the tower list
                // has arrived it is reported as "", like All.
                if (mTowerId == null) {
                    mTowerId = ""
                }
                mUtils.printLog(fragmentName, "mTowerId", mTowerId!!)
                mUtils.printLog(fragmentName, "mFloorName", mFloorName!!)
                mUtils.printLog(fragmentName, "spinnerPriceSelectedPosition", spinnerPriceSelectedPosition)
                // Sends tower id, floor name and price position to the target. For example, tower
                // "15", floor "3F" and descending order give ("15", "3F", "2").
                mOnInputSelected.buttonOkClick(mTowerId, mFloorName, spinnerPriceSelectedPosition)
                // The dialog closes only after the callback has returned.
                dialog!!.dismiss()
            }
        })
        mRootView!!.findViewById<Button>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog!!.dismiss()
            }
        })


        return mRootView
    }

    /**
     * Requests the floors of one tower. A success reply rebuilds the floor spinner, while an error
     * is only logged and leaves the current floor items in place.
     */
    private fun setupSpinnerFloor(projectId: String, towerId : String) {

        // unit filter floor API
        apiController.unitFilterFloor(projectId, towerId, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                // activity is null once the dialog is detached; the reply is then dropped, because
                // building the adapter needs the activity's context.
                if (activity != null) prepareFloorData(response)
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
            }

        })

    }

    /**
     * Builds the floor spinner from the reply: an All entry with id "0" comes first, then one
     * entry per body element in server order. A body with two floors gives the items All, name1
     * and name2, and floorMap becomes {0:"0", 1:id1, 2:id2}. If the header is not accepted, the
     * spinner is left as it was.
     */
    private fun prepareFloorData(response: JSONObject) {
        mUtils.printLog(fragmentName, "prepareFloorData: response", response.toString())

        try {
            // for array spinner arrayList
            val arrayList = java.util.ArrayList<SortProjectFloorModel>()

            // set "All" in spinner floor
            val m0 = SortProjectFloorModel()
            m0.floorId = "0"
            m0.floorFloorName = mUtils.getTextCurrentLanguage(mLanguageKey.project_list_all)
            arrayList.add(m0)

            // header
            val jsonObjectHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
            val isResponseSuccess = mUtils.isResponseSuccess(jsonObjectHeader)

            if (isResponseSuccess) {

                // body
                val jsonArrayBody = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))

                // Once the header is accepted, the body array must be present, because it is
                // asserted non-null here.
                for (i in 0 until jsonArrayBody!!.length()) {

                    // get element of array and assign into the another object type
                    val jsonObjectBodyElement = jsonArrayBody.optJSONObject(i)

                    val m = SortProjectFloorModel()
                    // optString returns an empty string for a missing key, so an incomplete
                    // element still gets an entry.
                    m.floorId = jsonObjectBodyElement.optString(mUtils.keyLowerCase(mApiKey.floorid))
                    m.floorFloorName = jsonObjectBodyElement.optString(mUtils.keyLowerCase(mApiKey.floorname))
                    arrayList.add(m)
                }

                // listData and floorMap share indices with arrayList, so spinner position i always
                // matches arrayList[i].
                val listData = arrayOfNulls<String?>(arrayList.size)

                // for spinner item value
                floorMap = HashMap()
                for (i in listData.indices) {

                    floorMap!![i] = arrayList[i].floorId
                    listData[i] = arrayList[i].floorFloorName
                }


                // adapter to bind (data set)
                val arrayAdapter = ArrayAdapter(
                    activity!!.applicationContext,
                    R.layout.custom_spinner_item,
                    R.id.tvSpinnerItem,
                    listData
                )

                // finally set data to spinner
                mRootView!!.findViewById<Spinner>(R.id.spinnerFloor).adapter = arrayAdapter

                // Installed after the adapter, so the selection of the first item that follows the
                // adapter change reaches this listener.
                mRootView!!.findViewById<Spinner>(R.id.spinnerFloor).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                        mUtils.printLog(fragmentName, "position", position.toString())
                        mUtils.printLog(fragmentName, "id", id.toString())

                        // Position 0 is All and is recorded as "0". Any other position records the
                        // floor's shown name, not its id.
                        if (position>0) {
                            mFloorName = mRootView!!.findViewById<Spinner>(R.id.spinnerFloor).selectedItem.toString()
                        } else {
                            mFloorName = "0"
                        }
                        mUtils.printLog(fragmentName, "onItemSelected: floorName", mFloorName!!)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                        // Losing the selection counts as All.
                        mFloorName = "0"
                    }
                }
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the price spinner with three fixed entries: the price label, ascending and descending.
     * Only the selected position is stored, so the receiver must read "0", "1" and "2" in this
     * order.
     */
    private fun setupSpinnerPrice() {

        val arrayString = arrayOf(mUtils.getTextCurrentLanguage(mLanguageKey.project_list_price),
                                mUtils.getTextCurrentLanguage(mLanguageKey.project_list_asc),
                                mUtils.getTextCurrentLanguage(mLanguageKey.project_list_desc))

        // adapter to bind (data set)
        val arrayAdapter = ArrayAdapter(
            activity!!.applicationContext,
            R.layout.custom_spinner_item,
            R.id.tvSpinnerItem,
            arrayString
        )

        // finally set data to spinner
        mRootView!!.findViewById<Spinner>(R.id.spinnerPrice).adapter = arrayAdapter

        mRootView!!.findViewById<Spinner>(R.id.spinnerPrice).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                spinnerPriceSelectedPosition = position.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

    }

    /**
     * Shows a single placeholder item, the floor label, and installs no listener, so choosing it
     * changes no field. It is used before a tower is picked and when the All tower is chosen.
     */
    private fun setupDefaultSpinnerFloor() {

        // adapter to bind (data set)
        val arrayAdapter = ArrayAdapter<String?>(
            activity!!.applicationContext,
            R.layout.custom_spinner_item,
            R.id.tvSpinnerItem)
        // The adapter starts empty, so this one added item is the whole list.
        arrayAdapter.add(mUtils.getTextCurrentLanguage(mLanguageKey.project_list_floor))


        // finally set data to spinner
        mRootView!!.findViewById<Spinner>(R.id.spinnerFloor).adapter = arrayAdapter
    }

    /**
     * Requests the tower list for the project. Success fills the tower spinner through
     * prepareTowerData, and an error is only logged, leaving the tower spinner untouched.
     */
    private fun setupSpinnerTower(projectId: String) {
        mUtils.printLog(fragmentName, "setupSpinnerTower: projectId ", projectId)

        // unit filter tower API
        apiController.unitFilterTower(projectId, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                if (activity != null) prepareTowerData(response)
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
            }

        })

    }

    /**
     * Builds the tower spinner the same way prepareFloorData builds the floor spinner. For
     * example, towers A (id "12") and B (id "15") give the items All, A and B, and towerMap
     * becomes {0:"0", 1:"12", 2:"15"}.
     */
    private fun prepareTowerData(response: JSONObject) {
        mUtils.printLog(fragmentName, "prepareTowerData", response.toString())

        var arrayAdapter : ArrayAdapter<String?>? = null

        try {
            // for array spinner arrayList
            val arrayList = java.util.ArrayList<SortProjectTowerModel>()

            // set "All" in spinner tower
            val m0 = SortProjectTowerModel()
            m0.sortTowerID = "0"
            m0.sortTowerName = mUtils.getTextCurrentLanguage(mLanguageKey.project_list_all)
            arrayList.add(m0)

            // header
            val jsonObjectHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
            val isResponseSuccess = mUtils.isResponseSuccess(jsonObjectHeader)

            if (isResponseSuccess) {

                // body
                val jsonArrayBody = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))


                // Both branches build the same list. The else branch covers an empty body, where
                // the spinner holds only All with id "0".
                if (jsonArrayBody.length() > 0) {
                    for (i in 0 until jsonArrayBody!!.length()) {

                        // get element of array and assign into the another object type
                        val jsonObjectBodyElement = jsonArrayBody.optJSONObject(i)

                        val m = SortProjectTowerModel()
                        m.sortTowerID = jsonObjectBodyElement.optString(mUtils.keyLowerCase(mApiKey.towerid))
                        m.sortTowerName = jsonObjectBodyElement.optString(mUtils.keyLowerCase(mApiKey.towername))
                        arrayList.add(m)
                    }
                    val listData = arrayOfNulls<String?>(arrayList.size)

                    // for spinner item value
                    towerMap = HashMap()
                    for (i in listData.indices) {

                        towerMap!![i] = arrayList[i].sortTowerID
                        listData[i] = arrayList[i].sortTowerName
                    }


                    // adapter to bind (data set)
                    arrayAdapter = ArrayAdapter<String?>(
                        activity!!.applicationContext,
                        R.layout.custom_spinner_item,
                        R.id.tvSpinnerItem,
                        listData
                    )

                } else {

                    val listData = arrayOfNulls<String>(arrayList.size)

                    // for spinner item value
                    towerMap = HashMap()
                    for (i in listData.indices) {
                        towerMap!![i] = arrayList[i].sortTowerID
                        listData[i] = arrayList[i].sortTowerName
                    }

                    // adapter to bind (data set)
                    arrayAdapter = ArrayAdapter<String?>(
                        activity!!.applicationContext,
                        R.layout.custom_spinner_item,
                        R.id.tvSpinnerItem,
                        listData
                    )

                }

                // finally set data to spinner
                mRootView!!.findViewById<Spinner>(R.id.spinnerTower).adapter = arrayAdapter

                // Each tower selection drives the floor spinner, so the floor choice always
                // follows the current tower.
                mRootView!!.findViewById<Spinner>(R.id.spinnerTower).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                        mTowerName = mRootView!!.findViewById<Spinner>(R.id.spinnerTower).selectedItem.toString()
                        // The id comes from towerMap by position, so selecting B in the example
                        // gives "15".
                        mTowerId = towerMap!![mRootView!!.findViewById<Spinner>(R.id.spinnerTower).selectedItemPosition]

                        // Any real tower sends a new floor request. All ("0") resets the floor
                        // spinner to its placeholder, which also happens on the first automatic
                        // selection after the adapter is set.
                        if (!mTowerId!!.equals("0", true)) {
                            setupSpinnerFloor(mProjectId!!, mTowerId!!)
                        } else {
                            setupDefaultSpinnerFloor()
                        }

                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }

                }
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs before onCreate. The fragment returned by targetFragment must implement
     * OnInputSelected; otherwise the cast fails and only a log line is written. mOnInputSelected
     * must be set before OK is pressed, because the OK handler reads it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            mOnInputSelected = targetFragment as OnInputSelected
        } catch (e: ClassCastException) {
            Log.e(fragmentName, "onAttach: ClassCastException : ${e.message}")
        }
    }

    /**
     * Receives the result: a tower id ("" or "0" for All), a floor display name ("", "0" or a
     * name) and the price position as a string.
     */
    interface OnInputSelected {
        fun buttonOkClick(towerId: String?, mFloorName: String?, sortPrice: String)
    }

    /**
     * Set only in onAttach from the target fragment.
     */
    lateinit var mOnInputSelected: OnInputSelected

    /**
     * Fluent alternative to newInstance. Values that are not set stay null and are passed on as
     * null, yet init asserts all three, so every setter must be called before build.
     */
    class Builder {
        private var projectId: String? = null
        private var buttonOk : String? = null
        private var buttonClose: String? = null

        fun setProjectId(projectId: String): UnitFilterDialogFragment.Builder {

            this.projectId = projectId
            return this
        }

        fun setButtonOkText(text: String): UnitFilterDialogFragment.Builder {

            this.buttonOk = text
            return this
        }

        fun setButtonCloseText(text: String): UnitFilterDialogFragment.Builder {

            this.buttonClose = text
            return this
        }

        fun build(): UnitFilterDialogFragment {

            return newInstance(projectId, buttonOk, buttonClose)
        }
    }

}
