/*
 * Hosts CalendarFragmentCustom in mainContainer under a toolbar with an up button and a title from
 * Utils.getTextCurrentLanguage. The fragment is placed only when there is no saved state, because
 * the FragmentManager restores it after recreation.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.CalendarFragmentCustom
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class CalendarActivity : AppCompatActivity() {

    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)

        //Init instance
        initInstance()

        // Inject fragment to activity
        if (savedInstanceState == null) {
            // replace removes whatever mainContainer already holds before adding, so the container
            // ends up with one calendar fragment.
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer,
                    CalendarFragmentCustom.newInstance()).commit()
        }
    }

    private fun initInstance() {
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        // The visible title is set on the tvToolbar TextView below, so the action bar's built-in
        // title is turned off.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val txtTitle = findViewById<View>(R.id.tvToolbar) as TextView
        txtTitle.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_calendar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow behaves like back, and the item is still passed on to the superclass.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
