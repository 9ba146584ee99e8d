/*
 * Hosts MyUnitContractUsFragment for one unit, with a toolbar whose Up arrow acts as Back and
 * whose title is a localized contract label. The unit and project ids come from the launching
 * Intent's extras and are handed to the fragment only when it is first created.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.MyUnitContractUsFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.activity_myunit.*

class MyUnitContractUsActivity : AppCompatActivity() {

    private var unitId: String? = null
    private var projectId: String? = null

    private val mApplicationKey = ApplicationKey()
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)

        initInstance()

        // Both extras must be present: on a fresh start, unitId!! or projectId!! throws if either
        // one is missing.
        if (intent != null) {
            unitId = intent.getStringExtra(mApplicationKey.unitId)
            projectId = intent.getStringExtra(mApplicationKey.projectId)
        }

        // On recreation the restored fragment is kept, so the ids are read here but not passed on
        // again.
        if (savedInstanceState == null) {

            supportFragmentManager.run {
                beginTransaction()
                    .replace(R.id.mainContainer, MyUnitContractUsFragment.newInstance(unitId!!, projectId!!))
                    .commit()
            }
        }
    }

    private fun initInstance() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        tvToolbarLogin.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_contract)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow goes through the same path as system Back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
