/*
 * Opens one news item. onCreate reads the news id from the intent, gives the toolbar an Up arrow
 * and the generic news title, and on a first start puts NewsDetailCustomFragment for that id into
 * mainContainer. Up acts as Back.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.NewsDetailCustomFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

/**
 * Hosts NewsDetailCustomFragment for the news item under the newsId extra (news list, inbox, push).
 * The fragment puts the news title into the toolbar once it has loaded.
 */
class NewsDetailActivity : AppCompatActivity() {
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()
    /**
     * Stays null until onCreate reads the extra, and it is used only for the fragment.
     */
    private var newsId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetpassword)
        initInstance()
        if (intent != null) {
            newsId = intent.getStringExtra(mApplicationKey.newsId)
        }
        // Skipped on recreation, because the restored fragment is kept. On a first start the
        // newsId extra must be present, since !! throws on null.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, NewsDetailCustomFragment.newInstance(newsId!!))
                .commit()
        }
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The generic news title is set before any news item has loaded.
        findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_news)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts as Back.
        if (item.itemId == android.R.id.home) {
            // super still runs afterwards and decides the return value.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
