/*
 * Shows one inbox message: the date-time, title and description arrive as intent extras and go
 * straight to InboxDetailFragment, and any of them may be null. It uses the activity_resetpassword
 * layout for its toolbar and container, and titles the toolbar from the inbox language key. Back,
 * and the toolbar Up button that calls it, always end by opening InboxActivity and closing this
 * screen.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.InboxDetailFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.activity_resetpassword.*

class InboxDetailActivity : AppCompatActivity() {
    // Set in initInstance and used by onBackPressed to build the intent, so it must be set before
    // Back can be pressed.
    private var mContext: Context? = null
    private var title : String? = null
    private var description : String? = null
    private var dateTime : String? = null
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetpassword)
        initInstance()
        if(intent != null) {
            dateTime = intent!!.getStringExtra(mApplicationKey.datetime)
            title = intent!!.getStringExtra(mApplicationKey.title)
            description = intent!!.getStringExtra(mApplicationKey.description)
        }

        if (savedInstanceState == null) {
            // The fragment is added only on first creation; the fragment manager restores it after
            // recreation.
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, InboxDetailFragment.newInstance(dateTime, title, description )).commit()
        }
    }

    private fun initInstance() {
        mContext = Contextor.getInstance().context
        tvToolbarLogin.setText(mUtils.getTextCurrentLanguage((mLanguageKey.inbox_title)))
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // super.onBackPressed() runs first, then a new InboxActivity is started and this screen
    // finished, so Back from here always leads to InboxActivity.
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(mContext!!, InboxActivity::class.java))
        finish()
    }
}
