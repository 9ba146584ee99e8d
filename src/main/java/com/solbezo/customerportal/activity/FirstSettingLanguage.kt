/*
 * First-run language picker: it shows three language labels, and a tap on one stores its code
 * ("th", "en" or "zh") in preferences, marks the first-setting step as done and replaces this
 * screen with MainActivity. It extends LocalizationActivity and wraps its base context through
 * LocalizationApplicationDelegate, so the localization library is applied to this screen before
 * onCreate inflates its layout.
 */
package com.solbezo.customerportal.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.activity_first_setting_language.*

class FirstSettingLanguage : LocalizationActivity() {
    // Tag passed to printLog; it is the runtime class name, so a subclass would log under its own
    // name.
    private val className = this.javaClass.name
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_setting_language)
        this.mContext = Contextor.getInstance().context
        initInstance()

    }

    private fun initInstance() {
        // Label text comes from Utils by language key rather than from string resources.
        tvTh.setText(mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_thai))
        tvEn.setText(mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_eng))
        tvZh.setText(mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_zh))

        tvTh.setOnClickListener {
            preferences.setCurrentLanguage("th")
            intent2Activity()
        }

        tvEn.setOnClickListener {
            preferences.setCurrentLanguage("en")
            intent2Activity()
        }

        tvZh.setOnClickListener {
            preferences.setCurrentLanguage("zh")
            intent2Activity()
        }


    }

    // Shared end of all three tap handlers; the language must already be stored, since the value
    // read back here is asserted non-null before logging.
    private fun intent2Activity() {
        val currentLanguage = preferences.getCurrentLanguage()
        mUtils.printLog(className, "Current Language", currentLanguage!!)

        // The flag is set before leaving so the first-setting step is recorded; finish() then
        // removes this screen from the back stack, so Back from MainActivity does not return here.
        preferences.setFirstSettingLanguagePage(true)
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    // Runs before onCreate; the delegate is built from the application context of the incoming
    // base.
    override fun attachBaseContext(newBase: Context) {
        val localizationDelegate = LocalizationApplicationDelegate(newBase.applicationContext as Application)
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase))
    }
}
