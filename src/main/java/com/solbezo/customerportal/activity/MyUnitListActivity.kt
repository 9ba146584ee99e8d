/*
 * Lists the customer's units and lets one be picked. onCreate builds a RecyclerView in code over
 * mMyUnitListModels and adds it to mainContainer, then requests myUnitList. The response fills the
 * models and also stays in arrMyUnit, which the tap handler reads by the same position. No
 * saved-state guard is used, so every onCreate, including one after rotation, builds the list
 * again and fetches it anew.
 */
package com.solbezo.customerportal.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.adapter.MyUnitListAdapter
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.MyUnitListModel
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

/**
 * Lists the customer's units (myUnitList, for preferences.customerRefId, the id the contract
 * requests send). A tap stores the unit's contract in preferences.contractId, which every my-unit
 * screen reads, and opens MyUnitMenuActivity with the project name as title and the unit id.
 */
class MyUnitListActivity : AppCompatActivity() {
    /**
     * The class name, passed to printLog as the tag for both the response log and the error log.
     */
    private val fragmentName = this.javaClass.name
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApiKey = ApiKey()
    private val mApplicationKey = ApplicationKey()
    /**
     * The adapter holds this same list, so the rows appear only after notifyDataSetChanged. The
     * list is filled only on a successful response.
     */
    private val mMyUnitListModels = ArrayList<MyUnitListModel>()
    /**
     * The raw body of the response, kept for the tap handler. Index i here and in
     * mMyUnitListModels is the same unit, because one model is added per element, in order. Until
     * the response arrives the array is empty, and so is the list.
     */
    private var arrMyUnit = JSONArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)
        initInstance()

        val adapter = MyUnitListAdapter(this, mMyUnitListModels)
        adapter.setOnItemClickListener(object : MyUnitListAdapter.MyUnitListAdapterOnClickListener {
            override fun getListItemPosition(position: Int) {
                // The position is a row of the adapter. It indexes arrMyUnit because both are
                // filled in the same order.
                val objMyUnit = arrMyUnit.getJSONObject(position)
                // This is written before the next screen starts, because the my-unit screens
                // opened from there read the contract only from preferences. optString gives an
                // empty string when the field is missing.
                preferences.contractId = objMyUnit.optString(mUtils.keyLowerCase(mApiKey.contract_id))
                val intent = Intent(this@MyUnitListActivity, MyUnitMenuActivity::class.java)
                intent.putExtra(mApplicationKey.title, mMyUnitListModels[position].projectName)
                intent.putExtra(mApplicationKey.unitId, objMyUnit.optString(mUtils.keyLowerCase(mApiKey.unit_id)))
                startActivity(intent)
            }
        })
        // This is a view, not a fragment, so the fragment manager does not keep it across
        // recreation.
        val rvMyUnit = RecyclerView(this)
        rvMyUnit.layoutManager = LinearLayoutManager(this)
        rvMyUnit.adapter = adapter
        findViewById<FrameLayout>(R.id.mainContainer).addView(rvMyUnit)

        // customerRefId must already be set, or the !! throws before the request is sent.
        apiController.myUnitList(preferences.customerRefId!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "myUnitList response", response.toString())
                // Success is judged from the header object alone. When it fails, nothing is added
                // and the list stays empty.
                if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                    arrMyUnit = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                    for (i in 0 until arrMyUnit.length()) {
                        val objMyUnit = arrMyUnit.getJSONObject(i)
                        // Each text field comes from optString, so a missing key gives an empty
                        // string, not null.
                        val model = MyUnitListModel(1)
                        model.projectName = objMyUnit.optString(mUtils.keyLowerCase(mApiKey.project_name))
                        model.houseNumber = objMyUnit.optString(mUtils.keyLowerCase(mApiKey.house_number))
                        model.unitType = objMyUnit.optString(mUtils.keyLowerCase(mApiKey.unit_type))
                        model.unitName = objMyUnit.optString(mUtils.keyLowerCase(mApiKey.unit_name))
                        model.location = objMyUnit.optString(mUtils.keyLowerCase(mApiKey.location))
                        model.bts = objMyUnit.optString(mUtils.keyLowerCase(mApiKey.bts))
                        // imageCover is null when the unit has no image object. When the object
                        // has no image640 field, optString gives an empty string instead.
                        model.imageCover = objMyUnit.optJSONObject(mUtils.keyLowerCase(mApiKey.image))?.optString(mUtils.keyLowerCase(mApiKey.image640))
                        mMyUnitListModels.add(model)
                    }
                    // One refresh after the whole loop, not one per row.
                    adapter.notifyDataSetChanged()
                }
            }

            // A network error is only logged, and the screen keeps its empty list.
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "myUnitList error", volleyError.toString())
            }
        })
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The title is the home-screen label for my units, looked up through Utils.
        findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_myunit)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts as Back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
