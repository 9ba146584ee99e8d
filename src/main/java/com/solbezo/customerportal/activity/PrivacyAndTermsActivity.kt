/*
 * Shows privacy or terms content. It reads a tab name and a URL from the launching intent, shows
 * the tab name as the toolbar title, and adds PrivacyAndTermsFragment for that URL to the main
 * container.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.PrivacyAndTermsFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class PrivacyAndTermsActivity : AppCompatActivity() {
    private var mUrl: String? = null
    private var mTabName: String? = null

    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()
    private var mContext: Context? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetpassword)

        // initInstance has to run before the fragment is built, because it is what reads mUrl from
        // the intent.
        initInstance()
        if (savedInstanceState == null) {
            // The url extra is required: !! throws NullPointerException when it is missing.
            val fragment = PrivacyAndTermsFragment.newInstance(mUrl!!)
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // This uses add rather than replace. The savedInstanceState guard keeps a restored
            // activity from getting a second fragment stacked on the restored one.
            transaction.add(R.id.mainContainer, fragment).commit()
        }
    }

    private fun initInstance() {
        // The context is taken from the Contextor singleton, not from this activity.
        mContext = Contextor.getInstance().getContext()
        if (intent != null) {
            mTabName = intent.getStringExtra(mApplicationKey.tabName)
            mUrl = intent.getStringExtra(mApplicationKey.url)
        }
        val title: TextView = findViewById(R.id.tvToolbarLogin)
        // A missing tabName extra leaves the title text empty.
        title.text = mTabName

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The up arrow is mapped to back navigation, and the item is still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
