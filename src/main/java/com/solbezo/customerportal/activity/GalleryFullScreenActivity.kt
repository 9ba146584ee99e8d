/*
 * Full-screen gallery host: it reads a project id and a list position from the launching intent
 * and hands them to GalleryFullScreenFragment inside the mainContainer of the activity_login
 * layout. The fragment is placed only when there is no saved state, so recreation keeps the
 * restored one.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.GalleryFullScreenFragment
import com.solbezo.customerportal.util.ApplicationKey

class GalleryFullScreenActivity :AppCompatActivity() {
    private var mApplicationKey = ApplicationKey()
    /**
     * Required: passed with !! to the fragment, so the launching intent must carry this extra.
     */
    private var projectId : String? = null
    /**
     * Defaults to 0 when the intent has no position extra.
     */
    private var position : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initInstance()

        if(intent != null) {
            projectId = intent.getStringExtra(mApplicationKey.projectId)
            position = intent.getIntExtra(mApplicationKey.listPosition, 0)
        }

        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.mainContainer, GalleryFullScreenFragment.newInstance(projectId!!, position )).commit()
        }

    }

    private fun initInstance() {
        // Turns on the toolbar Up button; a tap reaches onBackPressed through
        // onOptionsItemSelected.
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
}
