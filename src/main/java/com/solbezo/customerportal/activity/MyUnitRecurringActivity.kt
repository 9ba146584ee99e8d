/*
 * Hosts the recurring screen of a unit. It reads unit and project id extras, installs
 * MyUnitRecurringFragment with them in the main container, and sets the toolbar title to a label
 * in the current language.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.MyUnitRecurringFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class MyUnitRecurringActivity : AppCompatActivity() {

    private var unitId: String? = null
    private var projectId: String? = null

    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)
        initInstance()

        // A missing extra leaves its field null.
        if(intent != null){
            unitId    = intent.getStringExtra(mApplicationKey.unitId)
            projectId = intent.getStringExtra(mApplicationKey.projectId)
        }

        // Both extras are required: !! throws NullPointerException if the intent lacks the unit id
        // or the project id. The fragment is created only on first creation, so a restored
        // fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, MyUnitRecurringFragment.newInstance(unitId!!, projectId!!)).commit()
        }
    }
    /**
     * The layout must contain both a toolbar and tvToolbarLogin, otherwise the !! calls or the
     * TextView lookup fail.
     */
    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val title: TextView = findViewById(R.id.tvToolbarLogin)
        // The title text comes from Utils.getTextCurrentLanguage, keyed by the recurring label
        // from LanguageKey.
        title.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_recurring)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
