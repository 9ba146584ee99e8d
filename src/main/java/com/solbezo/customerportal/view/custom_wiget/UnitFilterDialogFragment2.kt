/*
 * Shows a unit filter dialog whose tower spinner is filled from a server request for one project.
 * Builder passes the project id and two button labels to newInstance, which stores them as
 * arguments, and onCreate reads them back through init. onCreateView sets the labels and buttons
 * and starts the tower request. Its success callback, prepareTowerData, builds the spinner entries
 * and the position-to-tower-id map that the OK handler later reads. The listener comes from the
 * target fragment in onAttach, so that fragment must implement OnInputSelected.
 */
package com.solbezo.customerportal.view.custom_wiget

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.getApiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.SortProjectTowerModel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UnitFilterDialogFragment2 : DialogFragment() {

    /*Get argumentsData*/
    private var mProjectId: String? = null
    private var mButtonOk: String? = null
    private var mButtonClose: String? = null
    /*Declare Variables*/
    private var mContext: Context? = null
    /*Variables*/
    private var mView: View? = null
    /**
     * Null until a successful tower response. Keys are spinner positions and values are tower ids,
     * so it has to be rebuilt whenever the spinner's adapter is.
     */
    private var towerMap: HashMap<Int, String?>? = null

    /*Declare Log TAG*/
    private val fragmentName = javaClass.name
    /**
     * Assigned only in onAttach and read only by the OK handler.
     */
    lateinit var  mOnInputSelected: UnitFilterDialogFragment2.OnInputSelected

    /*Create Instance*/
    private var mUtils = Utils()
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    /**
     * The context comes from the Contextor singleton, not from the host activity; the arguments
     * are read back from the Bundle written by newInstance.
     */
    private fun init() {
        mContext = Contextor.getInstance().getContext()
        val args = arguments
        if (args != null) {
            this.mProjectId = args.getString(KEY_PROJECT_ID)
            this.mButtonOk = args.getString(KEY_BUTTON_OK)
            this.mButtonClose = args.getString(KEY_BUTTON_CLOSE)
        }
    }

    // Companion Objects
    companion object {
        /*Key Params*/
        private val KEY_PROJECT_ID= "project_id"
        private val KEY_BUTTON_OK = "button_ok"
        private val KEY_BUTTON_CLOSE = "button_close"

        /**
         * Null values are stored as given; for the project id a null fails only later, in
         * setupSpinnerTower.
         */
        fun newInstance(projectId: String? , buttonOk: String? , buttonClose: String?): UnitFilterDialogFragment2 {
            val fragment = UnitFilterDialogFragment2()
            val args = Bundle()
            args.putString(KEY_PROJECT_ID, projectId)
            args.putString(KEY_BUTTON_OK, buttonOk)
            args.putString(KEY_BUTTON_CLOSE,buttonClose)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Kept in a field because prepareTowerData runs later, in the request callback, and finds
        // the spinner through it.
        mView = inflater.inflate(R.layout.custom_dialog_unit_filter, container, false)
        /*Multiple Language*/
        mView!!.findViewById<TextView>(R.id.tvBuildingLabel).setText(mUtils.getTextCurrentLanguage(mLanguageKey.getProject_list_tower()))
        mView!!.findViewById<TextView>(R.id.tvFloorLabel).setText(mUtils.getTextCurrentLanguage(mLanguageKey.getProject_list_floor()))
        mView!!.findViewById<TextView>(R.id.tvPriceLabel).setText(mUtils.getTextCurrentLanguage(mLanguageKey.getProject_list_price()))


/*Typeface*/
        val btnOk = mView!!.findViewById<Button>(R.id.btnOk)
        btnOk.setTypeface(mUtils.getTypeFace())
        // Sets the label on the btnOk found just above; a null mButtonOk gives an empty label, and
        // the same holds for mButtonClose on Cancel.
        mView!!.findViewById<Button>(R.id.btnOk).setText(mButtonOk)

        val btnCancel = mView!!.findViewById<Button>(R.id.btnCancel)
        btnCancel.setTypeface(mUtils.getTypeFace())
        mView!!.findViewById<Button>(R.id.btnCancel).setText(mButtonClose)

        // OK reports the tower chosen, the only spinner this dialog fills ("0" is All, "" before
        // the towers arrive), with the two other values empty; both buttons close the dialog.
        btnOk.setOnClickListener {
            val position = mView!!.findViewById<Spinner>(R.id.spinnerTower).selectedItemPosition
            mOnInputSelected.buttonOkClick(towerMap?.get(position) ?: "", "", "")
            dialog!!.dismiss()
        }
        // Cancel only dismisses, without calling the listener.
        btnCancel.setOnClickListener { dialog!!.dismiss() }

        /*SetupTowerSpinner()*/
        setupSpinnerTower(mProjectId)

        return mView
    }

    /**
     * The project id must be non-null, or the assertion in the log call throws before any request
     * is made. The response arrives after onCreateView has returned mView, so the spinner starts
     * empty and is filled only by prepareTowerData.
     */
    private fun setupSpinnerTower(projectId: String?) {
        mUtils.printLog(fragmentName, "setupSpinnerTower: projectId ", projectId!!)
        getApiController().unitFilterTower(projectId, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                prepareTowerData(response)
            }
            // On error the failure is only logged; the spinner gets no entries and towerMap stays
            // as it was.
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
            }
        })
    }

    private fun prepareTowerData(response: JSONObject) {
        mUtils.printLog(fragmentName, "prepareTowerData", response.toString())
        val towerArray: ArrayList<SortProjectTowerModel> = ArrayList()

        // The All entry is added before parsing, so it always sits at position 0 with id "0", and
        // server towers start at position 1.
        val sortTowerModel = SortProjectTowerModel()
        sortTowerModel.setSortTowerID("0")
        sortTowerModel.setSortTowerName(mUtils.getTextCurrentLanguage(mLanguageKey.getProject_list_all()))
        towerArray.add(sortTowerModel)

        try {
            //parse header and body string
            val responseHeader: JSONObject = response.optJSONObject(mUtils.keyLowerCase(mApiKey.getKeyheader()))
            // When the header does not report success, nothing below runs: no adapter is set and
            // towerMap is not replaced.
            if (mUtils.isResponseSuccess(responseHeader)) {
                val jsonArrayTower: JSONArray = response.optJSONArray(mUtils.keyLowerCase(mApiKey.getKeybody()))
                /*Prepare Spinner*/
                val sizeBlock = jsonArrayTower.length()
                for (n in 0 until sizeBlock) {
                    val jsonTowerObject: JSONObject = jsonArrayTower.optJSONObject(n)
                    val sortTowerModelCheck = SortProjectTowerModel()
                    // optString yields an empty string for a missing key, so a tower without an id
                    // maps to "".
                    sortTowerModelCheck.setSortTowerID(jsonTowerObject.optString(mUtils.keyLowerCase(mApiKey.getTowerid())))
                    sortTowerModelCheck.setSortTowerName(jsonTowerObject.optString(mUtils.keyLowerCase(mApiKey.getTowername())))
                    towerArray.add(sortTowerModelCheck)
                }
                // create an array to store names
               val towerPosition: Array<String?> = arrayOfNulls(towerArray.size)
                // Positions match towerArray. For example, a body with towers A (id "5") and B (id
                // "7") gives towerMap {0:"0", 1:"5", 2:"7"} and names [All, A, B], so choosing B
                // makes OK send "7".
                towerMap = HashMap()
                for (i in towerPosition.indices) {
                    towerMap!!.put(i, towerArray[i].getSortTowerID())
                    towerPosition[i] = towerArray.get(i).getSortTowerName()
                }
                //create an adapter to describe how the items are displayed, adapters are used in several places in android.
                //There are multiple variations of this, but this is the basic variant.
                val adapter: ArrayAdapter<String> = ArrayAdapter((activity ?: return).applicationContext,
                        R.layout.custom_spinner_item,
                        R.id.tvSpinnerItem,
                        towerPosition)
                //set the spinners adapter to the previously created one.
                val spinnerTower: Spinner = mView!!.findViewById(R.id.spinnerTower)
                // Building the adapter returns early when there is no activity. A response
                // arriving after the dialog is detached therefore sets towerMap but no adapter.
                spinnerTower.adapter = adapter
            }
        } catch (e: JSONException) {
            e.printStackTrace() }
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnInputSelected = targetFragment as OnInputSelected
        } catch (e: ClassCastException) {
            Log.e(fragmentName, "onAttach: ClassCastException : " + e.message)
        }

    }
//Interface
    interface OnInputSelected {
        /**
         * From this dialog only the first argument carries a value, the tower id; the other two
         * are always empty strings.
         */
        fun buttonOkClick(mTypeValue: String, mLocation: String, mBts: String)

    }
    //Class Builder
    class Builder {
        private var projectId: String? = null
        private var buttonOk: String? = null
        private  var buttonClose:String? = null

        fun setProjectId(projectId: String): Builder {
            this.projectId = projectId
            return this
        }
        fun setButtonOkText(text: String): Builder {
            this.buttonOk = text
            return this
        }

        fun setButtonCloseText(text: String): Builder {
            this.buttonClose = text
            return this
        }

        /**
         * Unset fields reach newInstance as null.
         */
        fun build(): UnitFilterDialogFragment2 {
            return UnitFilterDialogFragment2.newInstance(projectId, buttonOk, buttonClose)
        }
    }
}
