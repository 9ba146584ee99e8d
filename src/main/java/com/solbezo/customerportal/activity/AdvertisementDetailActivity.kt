/*
 * Opens the detail screen for one advertisement. onCreate reads the advertisement id from the
 * intent and sets up a toolbar with an Up arrow and no built-in title. On a first start only, it
 * then puts AdvertisementDetailFragment for that id into mainContainer.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.AdvertisementDetailFragment
import com.solbezo.customerportal.util.ApplicationKey

/**
 * Hosts AdvertisementDetailFragment for the advertisement tapped on the home slider. The fragment
 * puts the advertisement's title into the toolbar once it has loaded.
 */
class AdvertisementDetailActivity : AppCompatActivity() {
    /**
     * Supplies the extra's key name, so the sender and this screen must use the same
     * ApplicationKey field.
     */
    private val mApplicationKey = ApplicationKey()
    private var advertisementId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetpassword)
        initInstance()
        if (intent != null) {
            advertisementId = intent.getStringExtra(mApplicationKey.advertisementId)
        }
        // Runs only on a first start. After recreation the fragment manager restores the fragment
        // itself, and replacing it would swap in a fresh copy. The extra is required here, because
        // !! throws when it is absent.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, AdvertisementDetailFragment.newInstance(advertisementId!!))
                .commit()
        }
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // supportActionBar is non-null here because setSupportActionBar has just set it.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts as Back.
        if (item.itemId == android.R.id.home) {
            // super still runs afterwards, and its result is returned either way.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
