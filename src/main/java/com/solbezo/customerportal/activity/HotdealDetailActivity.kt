/*
 * Opens one hot deal. onCreate reads the deal's id from the intent, gives the toolbar an Up arrow
 * and the hot-deal title, and places HotdealDetailFragment for that id in mainContainer. The
 * fragment is placed only when there is no saved state.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.HotdealDetailFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

/**
 * Hosts HotdealDetailFragment. The hot deal's id comes under the projectId extra (hot deal list,
 * inbox and push all put it there).
 */
class HotdealDetailActivity : AppCompatActivity() {
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()
    /**
     * Stays null until onCreate reads the extra, and it is used only to build the fragment.
     */
    private var projectId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetpassword)
        initInstance()
        if (intent != null) {
            projectId = intent.getStringExtra(mApplicationKey.projectId)
        }
        // On recreation the fragment manager restores the fragment, so no new one is made. On a
        // first start the extra must be present, because a missing one throws at !!.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, HotdealDetailFragment.newInstance(projectId!!))
                .commit()
        }
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // This is the generic hot-deal title, the same for every deal, and Utils looks it up in
        // the current language.
        findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_hotdeal)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts as Back.
        if (item.itemId == android.R.id.home) {
            // Back runs first, then super's result is returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
