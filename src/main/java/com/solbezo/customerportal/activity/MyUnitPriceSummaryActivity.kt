/*
 * Shows the payment summary of one contract. onCreate sets the my-unit layout, gives the toolbar
 * an Up arrow and a translated title, and on a first start places MyUnitSummaryFragment in
 * mainContainer. The contract is read from the shared preferences, not from the intent.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.MyUnitSummaryFragment
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

/**
 * Hosts MyUnitSummaryFragment, the payment summary of the contract in preferences.contractId.
 */
class MyUnitPriceSummaryActivity : AppCompatActivity() {
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)
        initInstance()
        // A first start only. After recreation the fragment manager has already put the restored
        // fragment back.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, MyUnitSummaryFragment.newInstance())
                .commit()
        }
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // This, with the next line, shows the Up arrow, which is handled as Back below.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The title reuses the summary-detail label key from LanguageKey.
        findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_summarydetail)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts as Back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
