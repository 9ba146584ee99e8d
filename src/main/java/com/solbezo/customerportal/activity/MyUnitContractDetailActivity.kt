package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.MyUnitContractDetailFragment
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

/**
 * Hosts MyUnitContractDetailFragment, whose request reads the contract from preferences.contractId.
 * The my-unit menu, the inbox and push set that preference before starting this screen; the
 * calendar hands the contract on as the extra "contract_id" instead, which is copied into it here.
 */
class MyUnitContractDetailActivity : AppCompatActivity() {
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)
        initInstance()
        intent?.getStringExtra("contract_id")?.let { preferences.contractId = it }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, MyUnitContractDetailFragment.newInstance())
                .commit()
        }
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_title_contractdetail)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts as Back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
