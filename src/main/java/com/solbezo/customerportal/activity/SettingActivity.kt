/*
 * Shows the settings screen: it sets up a toolbar with an up arrow and a localized title, then
 * hosts SettingFragment in settingContentContainer on a fresh start.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.SettingFragment
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class SettingActivity : AppCompatActivity() {
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initInstance()
        // Skipped when restoring state, because the fragment manager brings the fragment back
        // itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settingContentContainer, SettingFragment.newInstance()).commit()
        }

    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.settingToolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The !! throws if the layout lacks settingToolbarTitle, so that view id must stay in
        // activity_setting.
        findViewById<TextView>(R.id.settingToolbarTitle)!!.text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like the back button before the default handling runs.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
