/*
 * Either forwards a push to InboxDetailActivity or shows the inbox list. The push check runs first
 * in onCreate, before any layout is set. Otherwise the toolbar gets an Up arrow and the inbox
 * title, and on a first start InboxFragment fills mainContainer.
 */
package com.solbezo.customerportal.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.InboxFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

/**
 * Hosts InboxFragment, the customer's messages. Started from a push (fromNoti), it opens the push's title and
 * text in InboxDetailActivity and closes, since Back from there starts the inbox anew.
 */
class InboxActivity : AppCompatActivity() {
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag defaults to false when the extra is absent, so a normal start shows the list.
        // notiTitle and notiBody are forwarded as title and description. Either value is null if
        // the intent lacks it.
        if (intent.getBooleanExtra(mApplicationKey.fromNoti, false)) {
            startActivity(Intent(this, InboxDetailActivity::class.java)
                .putExtra(mApplicationKey.title, intent.getStringExtra(mApplicationKey.notiTitle))
                .putExtra(mApplicationKey.description, intent.getStringExtra(mApplicationKey.notiBody)))
            // The return ends onCreate here, so the finishing activity inflates no layout and adds
            // no fragment.
            finish()
            return
        }
        setContentView(R.layout.activity_resetpassword)
        initInstance()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, InboxFragment.newInstance())
                .commit()
        }
    }

    /**
     * Only the list path reaches this method, so the push path never touches the toolbar.
     */
    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The inbox title is looked up through Utils by its LanguageKey entry.
        findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.inbox_title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts as Back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
