/*
 * Hosts the menu screen for one project, using its own custom menu layout. initInstance reads the
 * project type and the project id from the launching intent and sets up a toolbar with an up
 * arrow. onCreate then adds a ProjectMenuFragment built from those two values to mainContainer on
 * a fresh start. The values are set only in initInstance, so it must be called before the fragment
 * is created.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.ProjectMenuFragment
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class ProjectMenuActivity : AppCompatActivity() {
    private var mContext: Context? = null
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()
    private val mApi = Api()
    private var projectId: String? = null
    private var projectType: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_menu_custom)
        initInstance()
        // When state is restored the fragment manager brings back the existing menu fragment, so
        // this add is needed only on a fresh start.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            // The argument order is type first, then id. Both extras are required, and if either
            // is absent its !! throws before anything is committed.
            val fragment = ProjectMenuFragment.newInstance(projectType!!, projectId!!)
            transaction.add(R.id.mainContainer, fragment).commit()
        }
    }

    private fun initInstance() {
        mContext = Contextor.getInstance().getContext()
        if (intent != null) {
            // Each value is read under its own ApplicationKey key. If the intent lacks a key,
            // getStringExtra leaves that field null.
            projectType = intent.getStringExtra(mApplicationKey.getProject_type())
            projectId = intent.getStringExtra(mApplicationKey.getProjectId())
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The default title is hidden and no heading text is set here.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Pressing the up arrow closes this menu screen like the back button does. The event
            // is then passed on to super.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
