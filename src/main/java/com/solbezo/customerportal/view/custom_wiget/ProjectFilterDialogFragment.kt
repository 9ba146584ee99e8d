/*
 * Shows a dialog where the user filters projects by type, location, BTS station and MRT station,
 * each picked from a spinner filled by a server request, and hands the choices to a target
 * fragment when OK is pressed. newInstance or Builder puts the OK button text and a starting type
 * into the arguments, onCreate reads them, and onCreateView loads the icons, starts the four
 * requests and attaches the spinner listeners. Each model list keeps a placeholder item at
 * position 0 and the parsed items after it, and its adapter is built from the names in the same
 * order, so a spinner position indexes its model list directly. Selection listeners write the
 * chosen values into four fields, with position 0 giving an empty string, and choosing a type
 * other than the placeholder reloads the locations for that type. The OK button passes the four
 * fields to mOnInputSelected, which onAttach takes from targetFragment.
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

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.android.volley.VolleyError
import com.bumptech.glide.request.RequestOptions
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.ProjectFilerBtsModel
import com.solbezo.customerportal.view.model.ProjectFilerMrtModel
import com.solbezo.customerportal.view.model.ProjectFilterLocationModel
import com.solbezo.customerportal.view.model.ProjectFilterTypeModel

import kotlinx.android.synthetic.main.custom_dialog_project_filter.view.*

import org.json.JSONException
import org.json.JSONObject

/**
 * The four m-prefixed selection fields below are shared state: the spinner listeners write them
 * and the OK button reads them.
 */
class ProjectFilterDialogFragment : DialogFragment() {
    /**
     * Used as the log tag for every printLog and Log.e call here.
     */
    private val fragmentName = this.javaClass.name
    /**
     * Taken from the Contextor singleton in init(), not from onAttach, and used for resources and
     * drawables in onCreateView.
     */
    private var mContext: Context? = null
    private var mView: View? = null
    /**
     * Button label and starting type come from the arguments bundle and stay null if the fragment
     * is created without it.
     */
    private var mButtonOk: String? = null
    private var mLocation: String? = null
    private var mTypeValue: String? = null
    /**
     * mLocation, mBts and mMrt stay null until their spinner reports a selection.
     */
    private var mBts: String? = null
    private var mMrt: String? = null

    private var mUtils = Utils()
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()

    private val spinnerPriceSelectedPosition = "0"

    /**
     * Each list is indexed the same way as its spinner, so typeModels[position] is the item the
     * user picked.
     */
    private val typeModels = ArrayList<ProjectFilterTypeModel>()
    private val locationModels = ArrayList<ProjectFilterLocationModel>()
    private val btsModels = ArrayList<ProjectFilerBtsModel>()
    private val mrtModels = ArrayList<ProjectFilerMrtModel>()

    /**
     * Filled with position-to-id pairs whenever an adapter is built, matching the order of the
     * spinner items.
     */
    private var typeHashMap: HashMap<Int, String>? = null
    private var locationHashMap: HashMap<Int, String?>? = null
    private var btsHashMap: HashMap<Int, String?>? = null
    private var mrtHashMap: HashMap<Int, String?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so mContext and mTypeValue are already set when the views and
        // requests are prepared.
        init()
    }

    private fun init() {
        mContext = Contextor.getInstance().context

        // With no arguments bundle, the button text and starting type both stay null.
        arguments?.let {
            mButtonOk = it.getString(KEY_BUTTON_OK)
            mTypeValue = it.getString(KEY_PROJECT_TYPE)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        mView = inflater.inflate(R.layout.custom_dialog_project_filter, container, false)

        // setup image
        val width = mContext!!.resources.getInteger(R.integer.project_filter_image_width)
        // Both sizes come from integer resources and are applied to all four icons through
        // RequestOptions.overrideOf.
        val height = mContext!!.resources.getInteger(R.integer.project_filter_image_height)
        val requestOptions = RequestOptions.overrideOf(width, height)

        // getDrawable can return null, in which case that icon is left without an image.
        ContextCompat.getDrawable(mContext!!, R.drawable.home_linear)?.let {
            mUtils.glideSetupImage(it, requestOptions, mView!!.ivProjectFilterType!!)
        }

        ContextCompat.getDrawable(mContext!!, R.drawable.location_brown)?.let {
            mUtils.glideSetupImage(it, requestOptions, mView!!.ivProjectFilterLocation!!)
        }

        ContextCompat.getDrawable(mContext!!, R.drawable.bts)?.let {
            mUtils.glideSetupImage(it, requestOptions, mView!!.ivProjectFilterBts!!)
        }

        ContextCompat.getDrawable(mContext!!, R.drawable.mrt)?.let {
            mUtils.glideSetupImage(it, requestOptions, mView!!.ivProjectFilterMrt!!)
        }

        // setup data
        setupSpinnerType()
        // The four requests start one after another but complete asynchronously, so their adapters
        // may be set in any order; locations are loaded for the type passed in the arguments.
        setupSpinnerLocation(mTypeValue)
        setupSpinnerBts()
        setupSpinnerMrt()

        // setup event
        mView!!.spinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                mTypeValue = ""
            }

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // Works because the adapter was built from typeModels in list order; position 0 is
                // the placeholder whose typeValue is "".
                mTypeValue = typeModels[position].typeValue
                when {
                    // reload the locations for the selected type, or show only the "all" item
                    position > 0 -> setupSpinnerLocation(mTypeValue)
                    else -> setupDefaultSpinnerLocation()
                }
            }

        }

        // The placeholder at position 0 has id "0", but the listener stores "" instead, so an
        // unfiltered location is reported as an empty string.
        mView!!.spinnerLocation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                mLocation = ""
            }

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                mLocation = when {
                    // Example: with items [all "0", "A" id "12"], picking position 1 sets
                    // mLocation to "12". After setupDefaultSpinnerLocation the adapter has only
                    // one item, so only position 0 can be reported.
                    position > 0 -> locationModels[position].locationId
                    else -> ""
                }
            }

        }

        mView!!.spinnerBts.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                mBts = ""
            }

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // Same rule as locations: position 0 gives "", any other position gives that
                // model's btsStationId.
                when {
                    position > 0 -> mBts = btsModels[position].btsStationId
                    else -> mBts = ""
                }
            }

        }

        mView!!.spinnerMrt.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                mMrt = ""
            }

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // Same rule again for MRT: position 0 gives "", any other position gives that
                // model's mrtStationId.
                mMrt = when {
                    position > 0 -> mrtModels[position].mrtStationId
                    else -> ""
                }
            }

        }

        // The typeface comes from Utils and the label from the arguments bundle read in init().
        mView!!.btnOk.typeface = mUtils.typeFace
        mView!!.btnOk.text = mButtonOk

        mView!!.btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A field whose spinner never reported anything is passed as null, while a spinner
                // left on its placeholder passes "".
                mOnInputSelected.buttonOkClick(mTypeValue, mLocation, mBts, mMrt)
                dialog!!.dismiss()
            }
        })

        return mView
    }

    /**
     * Implemented by the target fragment, which receives the type value and the location, BTS and
     * MRT ids on OK.
     */
    interface OnInputSelected {
        fun buttonOkClick(mTypeValue: String?, mLocation: String?, mBts: String?, mMrt: String?)
    }

    /**
     * Assigned in onAttach only when the cast succeeds; Kotlin throws if a lateinit property is
     * read before it is assigned, and it is read in the OK click handler.
     */
    lateinit var mOnInputSelected: OnInputSelected

    /**
     * The placeholder is added before the request is sent, so typeModels holds it at index 0
     * before any response arrives.
     */
    private fun setupSpinnerType() {
        val allModel = ProjectFilterTypeModel()
        allModel.typeId = "0"
        allModel.typeName = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_type)
        // An empty typeValue marks "no type filter"; the type listener treats position 0 as a
        // reset of the location spinner.
        allModel.typeValue = ""
        typeModels.add(allModel)

        apiController.projectFilterType(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "setupSpinnerType", response.toString())

                try {
                    // getJSONObject throws JSONException when the header is missing; the catch
                    // below only prints it, and the spinner keeps no adapter.
                    val header = response.getJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                    // When the header reports failure, nothing is shown and the spinner keeps no
                    // adapter.
                    when (mUtils.isResponseSuccess(header)) {
                        true -> {
                            val body =
                                    response.getJSONArray(mUtils.keyLowerCase(mApiKey.keybody))

                            // Each body element adds one model with its id, name and value, after
                            // the placeholder; value is what the listener later reports.
                            for (i in 0 until body.length()) {
                                val obj = body.getJSONObject(i)
                                val model = ProjectFilterTypeModel()
                                model.typeId = obj.optString(mUtils.keyLowerCase(mApiKey.keyid))
                                model.typeName = obj.optString(mUtils.keyLowerCase(mApiKey.keyname))
                                model.typeValue =
                                        obj.optString(mUtils.keyLowerCase(mApiKey.values))

                                typeModels.add(model)
                            }
                            // Position i gets the display name in arrayList and the id in
                            // typeHashMap, both taken from typeModels[i].
                            val arrayList: Array<String?> = arrayOfNulls(typeModels.size)
                            typeHashMap = HashMap()

                            for (indx in arrayList.indices) {
                                typeHashMap!![indx] = typeModels[indx].typeId
                                arrayList[indx] = typeModels[indx].typeName
                            }

                            // No adapter is set if the response arrives after the fragment has
                            // left its activity.
                            val spinnerAdapter: ArrayAdapter<String?> = ArrayAdapter(
                                    activity?.applicationContext ?: return,
                                    R.layout.custom_spinner_item,
                                    R.id.tvSpinnerItem,
                                    arrayList
                            )

                            // Preselects the type passed in the arguments. indexOfFirst returns -1
                            // when nothing matches and 0 for the placeholder, and both leave the
                            // spinner at its first item; e.g. a starting value equal to the third
                            // parsed item's value gives index 3.
                            val initialIndex = typeModels.indexOfFirst { it.typeValue == mTypeValue }
                            // The index is computed before the adapter is set so the preselection
                            // applies to the new list.
                            mView!!.spinnerType.adapter = spinnerAdapter
                            if (initialIndex > 0) mView!!.spinnerType.setSelection(initialIndex)

                        }
                        false -> {
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onResponseError(error: VolleyError) {
                // On a network error the user gets the standard load-failure alert, and the
                // spinner keeps no adapter.
                mUtils.alertMessageNotLoadData()
            }
        })
    }

    /**
     * Called once from onCreateView and again each time a type other than the placeholder is
     * chosen; each successful response rebuilds the location list from scratch.
     */
    private fun setupSpinnerLocation(projectType: String?) {
        apiController.projectFilterLocation(projectType!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "setupSpinnerLocation: response", response.toString())
                // Clearing first keeps repeated loads from stacking old locations under the new
                // ones.
                locationModels.clear()

                // first item is "all" with id "0"
                val itemAll = ProjectFilterLocationModel()
                // Placeholder with id "0"; the location listener maps position 0 to "".
                itemAll.locationId = "0"
                itemAll.locationName = mUtils.getTextCurrentLanguage(mLanguageKey.project_list_all)
                locationModels.add(itemAll)

                try {
                    val headerObj = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                    when (mUtils.isResponseSuccess(headerObj)) {
                        true -> {
                            // optJSONArray returns null instead of throwing when the body key is
                            // missing.
                            val body =
                                    response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))

                            for (i in 0 until body.length()) {
                                val obj = body.getJSONObject(i)
                                val projectFilterData = ProjectFilterLocationModel()
                                projectFilterData.locationId =
                                        obj.optString(mUtils.keyLowerCase(mApiKey.keyid))
                                projectFilterData.locationName =
                                        obj.optString(mUtils.keyLowerCase(mApiKey.keyname))

                                locationModels.add(projectFilterData)
                            }

                            // Names go into the adapter array and ids into locationHashMap, both
                            // in locationModels order.
                            val stringArrayList: Array<String?> = arrayOfNulls(locationModels.size)
                            locationHashMap = HashMap()

                            for (indx in stringArrayList.indices) {
                                locationHashMap!![indx] = locationModels[indx].locationId

                                stringArrayList[indx] = locationModels[indx].locationName
                            }

                            val projectFilterLocationAdapter: ArrayAdapter<String?> = ArrayAdapter(
                                    activity?.applicationContext ?: return,
                                    R.layout.custom_spinner_item,
                                    R.id.tvSpinnerItem,
                                    stringArrayList
                            )

                            // Replacing the adapter swaps the whole location list, so a previous
                            // location choice no longer matches the items shown.
                            mView!!.spinnerLocation.adapter = projectFilterLocationAdapter


                        }
                        false -> {

                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onResponseError(error: VolleyError) {
                // The error is logged before the standard load-failure alert is shown.
                mUtils.printLog(fragmentName, "VolleyError", error.toString())
                mUtils.alertMessageNotLoadData()
            }
        })
    }

    /**
     * Called only from onCreateView; the placeholder is added inside the success callback and
     * btsModels is not cleared first.
     */
    private fun setupSpinnerBts() {
        apiController.projectFilterBts(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "resposne", response.toString())

                // Placeholder with id "0" and the BTS label text; the BTS listener maps position 0
                // to "".
                val model = ProjectFilerBtsModel()
                model.btsStationId = "0"
                model.btsStationName = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_bts)
                btsModels.add(model)
                try {
                    val headerObj = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                    when (mUtils.isResponseSuccess(headerObj)) {
                        true -> {
                            val body = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                            for (i in 0 until body.length()) {
                                // optJSONObject returns null for an element that is not a JSON
                                // object.
                                val obj = body.optJSONObject(i)
                                val model = ProjectFilerBtsModel()
                                model.btsStationId = obj.optString(mUtils.keyLowerCase(mApiKey.keyid))
                                model.btsStationName =
                                        obj.optString(mUtils.keyLowerCase(mApiKey.keyname))
                                btsModels.add(model)
                            }

                            // Adapter names and btsHashMap ids are filled in btsModels order, so
                            // spinner position i maps to btsModels[i].
                            val arrayList: Array<String?> = arrayOfNulls(btsModels.size)

                            btsHashMap = HashMap()

                            for (i in arrayList.indices) {
                                btsHashMap!![i] = btsModels[i].btsStationId

                                arrayList[i] = btsModels[i].btsStationName
                            }


                            val spinnerAdapter = ArrayAdapter(
                                    activity?.applicationContext ?: return,
                                    R.layout.custom_spinner_item,
                                    R.id.tvSpinnerItem,
                                    arrayList
                            )

                            // The adapter is set only when the header reports success; otherwise
                            // the spinner keeps no adapter.
                            mView!!.spinnerBts.adapter = spinnerAdapter
                        }
                        false -> {
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onResponseError(error: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", error.toString())
                mUtils.alertMessageNotLoadData()
            }
        })
    }

    /**
     * Works like setupSpinnerBts, for MRT stations; it is called only from onCreateView.
     */
    private fun setupSpinnerMrt() {
        apiController.projectFilterMrt(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())

                // Placeholder with id "0" and the MRT label text, added before the parsed
                // stations.
                val model = ProjectFilerMrtModel()
                model.mrtStationId = "0"
                model.mrtStationName = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_mrt)
                mrtModels.add(model)
                try {
                    val headerObj = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                    when (mUtils.isResponseSuccess(headerObj)) {
                        true -> {
                            val body = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                            for (i in 0 until body.length()) {
                                val obj = body.optJSONObject(i)
                                val model = ProjectFilerMrtModel()
                                model.mrtStationId = obj.optString(mUtils.keyLowerCase(mApiKey.keyid))
                                model.mrtStationName =
                                        obj.optString(mUtils.keyLowerCase(mApiKey.keyname))
                                mrtModels.add(model)
                            }

                            // Adapter names and mrtHashMap ids are filled in mrtModels order, so
                            // spinner position i maps to mrtModels[i].
                            val arrayList: Array<String?> = arrayOfNulls(mrtModels.size)

                            mrtHashMap = HashMap()
                            for (i in arrayList.indices) {
                                mrtHashMap!![i] = mrtModels[i].mrtStationId

                                arrayList[i] = mrtModels[i].mrtStationName
                            }

                            val spinnerAdapter = ArrayAdapter(
                                    activity?.applicationContext ?: return, R.layout.custom_spinner_item,
                                    R.id.tvSpinnerItem, arrayList
                            )

                            mView!!.spinnerMrt.adapter = spinnerAdapter

                        }
                        false -> {

                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onResponseError(error: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", error.toString())
                mUtils.alertMessageNotLoadData()
            }
        })
    }

    /**
     * Shows a single "all" item without a request and leaves locationModels as it was;
     * requireActivity throws if the fragment is no longer attached.
     */
    private fun setupDefaultSpinnerLocation() {
        val adapter: ArrayAdapter<String?> =
                ArrayAdapter(
                        requireActivity().applicationContext,
                        R.layout.custom_spinner_item,
                        R.id.tvSpinnerItem
                )

        adapter.add(mUtils.getTextCurrentLanguage(mLanguageKey.project_list_all))

        mView!!.spinnerLocation.adapter = adapter
    }

    /**
     * targetFragment is whatever the caller set on this fragment; if it does not implement
     * OnInputSelected, the ClassCastException is only logged.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            mOnInputSelected = targetFragment as OnInputSelected
        } catch (e: ClassCastException) {
            Log.e(fragmentName, "onAttach: ClassCastException : " + e.message)

        }
    }

    companion object {
        /**
         * Argument bundle keys shared by newInstance and init().
         */
        private const val KEY_BUTTON_OK = "button_ok"
        private const val KEY_PROJECT_TYPE = "project_type"

        /**
         * Both values may be null; they are stored in the arguments so init() can read them back.
         */
        fun newInstance(
                buttonOk: String?, projectType: String?
        ): ProjectFilterDialogFragment {

            val fragment =
                    ProjectFilterDialogFragment()
            val args = Bundle()
            args.putString(KEY_BUTTON_OK, buttonOk)
            args.putString(KEY_PROJECT_TYPE, projectType)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Collects the button text and starting type, then delegates to newInstance; any value not set
     * is passed as null.
     */
    class Builder {
        private var buttonOk: String? = null
        private var projectType: String? = null

        fun setButtonOkText(text: String): Builder {
            this.buttonOk = text
            return this
        }

        /**
         * Stores the value as the starting project type and returns the same Builder for chaining.
         */
        fun getProjectType(value: String): Builder {
            this.projectType = value
            return this
        }

        fun build(): ProjectFilterDialogFragment {

            return newInstance(buttonOk, projectType)
        }

    }
}
