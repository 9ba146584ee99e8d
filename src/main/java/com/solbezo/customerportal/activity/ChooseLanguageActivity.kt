/*
 * Lets the user pick Thai, English or Chinese with three radio buttons and switches the app locale
 * through the LocalizationActivity library. Each button stores its code in the shared preferences,
 * calls setLanguage, then onAfterLocaleChanged, which starts MainActivity and finishes this
 * screen. On creation the stored language decides which button is checked. attachBaseContext wraps
 * the base context with the library's delegate so the activity starts in the chosen locale. Labels
 * and the title are read through Utils.getTextCurrentLanguage with LanguageKey entries.
 */
package com.solbezo.customerportal.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class ChooseLanguageActivity : LocalizationActivity() {

    private val TAG = this.javaClass.name

    private var mContext: Context? = null

    private var mUtils = Utils()
    private var mApplicationKey = ApplicationKey()
    private val analyticKey = AnalyticKey()
    private var mLanguageKey = LanguageKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_language)
        initInstance()
        // Both branches run the same check, so the checked button is set again from preferences on
        // every creation, whether or not state was restored.
        if (savedInstanceState == null) {
            checkCurrentLanguage()
        } else {
            checkCurrentLanguage()
        }
    }

    /**
     * Sends keyLanguage as both the first and the second argument and propSetting as the third.
     */
    fun sendAnalytics() {
        mUtils.sendAnalytics(this, analyticKey.keyLanguage, analyticKey.keyLanguage, analyticKey.propSetting)
    }


    private fun initInstance() {
        mContext = Contextor.getInstance().context

        setSupportActionBar(findViewById<View>(R.id.settingToolbar) as Toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val tvToolbarTitle = findViewById<View>(R.id.tvToolbarTitle) as TextView
        tvToolbarTitle.text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_language)

        val rdTh = findViewById<View>(R.id.rdTh) as RadioButton
        rdTh.text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_thai)

        val rdEn = findViewById<View>(R.id.rdEn) as RadioButton
        rdEn.text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_eng)

        val rdZh = findViewById<View>(R.id.rdZh) as RadioButton
        rdZh.text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_label_zh)

        // Each listener runs the same steps in order: store the code first so preferences agree
        // with the locale set next, then call onAfterLocaleChanged to leave for MainActivity.
        findViewById<View>(R.id.rdTh).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                preferences.currentLanguage = "th"
                setLanguage("th")
                onAfterLocaleChanged()
            }
        })
        findViewById<View>(R.id.rdEn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                preferences.currentLanguage = "en"
                setLanguage("en")
                onAfterLocaleChanged()
            }
        })
        findViewById<View>(R.id.rdZh).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                preferences.currentLanguage = "zh"
                setLanguage("zh")
                onAfterLocaleChanged()
            }
        })

    }

    private fun checkCurrentLanguage() {
        // Only "th", "en" and "zh" select a button. Any other stored value leaves the
        // group with nothing checked.
        when(preferences.currentLanguage) {
            "th" -> {
                findViewById<RadioGroup>(R.id.rdGroupLanguage).check(R.id.rdTh)

            }
            "en" -> {
                findViewById<RadioGroup>(R.id.rdGroupLanguage).check(R.id.rdEn)

            }
            "zh" -> {
                findViewById<RadioGroup>(R.id.rdGroupLanguage).check(R.id.rdZh)

            }
        }
    }


    override fun onAfterLocaleChanged() {
        super.onAfterLocaleChanged()
        // Finishing after the start means back from MainActivity does not return to this language
        // list.
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        // The cast requires newBase.applicationContext to be an Application; the delegate's
        // wrapped context is what super receives.
        val localizationDelegate = LocalizationApplicationDelegate(newBase.applicationContext as Application)
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow behaves like back, and the item is still passed on to the superclass.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP; the !! throws if the
     * package manager returns no launch intent.
     */
    private fun restartApplication() {
        val intent = baseContext.packageManager
                .getLaunchIntentForPackage(baseContext.packageName)
        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
