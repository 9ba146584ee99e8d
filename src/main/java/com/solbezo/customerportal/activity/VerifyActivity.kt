/*
 * Shows the owner-verification screen. onCreate uses the login layout, reads whether it was opened
 * from the settings menu, and titles the toolbar with an Up arrow. On a first start it places
 * VerifyFragment, given that flag, in mainContainer.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.VerifyFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

/**
 * Hosts VerifyFragment (verify as owner). The fromSettingMenu extra, false when absent, tells the
 * fragment whether to go back or to MainActivity when done.
 */
class VerifyActivity : AppCompatActivity() {
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()
    /**
     * Keeps false unless the intent carries the extra set to true.
     */
    private var fromSettingMenu: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initInstance()
        if (intent != null) {
            fromSettingMenu = intent.getBooleanExtra(mApplicationKey.fromSettingMenu, false)
        }
        // Runs only on a first start. A recreated activity keeps the fragment that was restored,
        // along with the flag it was built with.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, VerifyFragment.newInstance(fromSettingMenu))
                .commit()
        }
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // This shows the Up arrow, which onOptionsItemSelected maps to Back. That path is separate
        // from wherever the fragment goes when it is done.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The settings title key for verification, looked up in the current language.
        findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_verify)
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
