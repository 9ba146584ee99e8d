/*
 * Shows an AboutDeveloperFragment for a URL passed in the launching intent, under a toolbar whose
 * title comes from Utils.getTextCurrentLanguage with a LanguageKey entry. onCreate sets the
 * layout, builds the toolbar in initInstance, reads the URL extra keyed by ApplicationKey.url, and
 * adds the fragment only on a fresh start. The toolbar's home button acts as back.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.AboutDeveloperFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class AboutDeveloperActivity : AppCompatActivity() {

    private var mContext: Context? = null

    private var mContentUrl: String? = null
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetpassword)

        //Init instance
        initInstance()

        if (intent != null) {
            mContentUrl = intent.getStringExtra(mApplicationKey.url)
        }

        // Skipped on recreation, since the FragmentManager restores the fragment already added to
        // mainContainer; adding it again would put a second copy there.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            // The launching intent must carry the url extra, or the !! throws here.
            transaction.add(R.id.mainContainer, AboutDeveloperFragment.newInstance(mContentUrl!!)).commit()
        }
    }

    private fun initInstance() {
        mContext = Contextor.getInstance().context

        val tvToolbarTitle = findViewById<View>(R.id.tvToolbarLogin) as TextView
        tvToolbarTitle.text = mUtils.getTextCurrentLanguage(mLanguageKey.about_label_developer)

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        // The title is shown in the custom TextView, so the action bar's own title is hidden;
        // these !! calls rely on setSupportActionBar just above.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->
                onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
