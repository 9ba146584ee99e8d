/*
 * Hosts the project progress screen. It pulls the project id out of the launching intent, sets up
 * the toolbar with an up arrow and a progress heading in the current language, and on a fresh
 * start adds a ProjectDetailProgressFragment for that id to mainContainer. projectId is only set
 * inside initInstance, so that call must precede the fragment creation in onCreate.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction

import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.ProjectDetailProgressFragment
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class ProjectDetailProgressActivity :AppCompatActivity(){
    private var projectId : String? = null

    private var mContext : Context? = null
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()
    private val mApi = Api()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_menu)
        initInstance()
        // The fragment is added only when there is no saved state. On recreation the fragment
        // manager restores it, and a second add would put two copies in the container.
        if (savedInstanceState == null) {
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            // This step needs the project id extra to be present. A null value makes the !! throw
            // and the screen never gets its fragment.
            val fragment = ProjectDetailProgressFragment.newInstance(projectId!!)
            transaction.add(R.id.mainContainer, fragment).commit()
        }
    }

    private fun initInstance(){
        mContext = Contextor.getInstance().getContext()
        if (intent != null) {
            projectId = intent.getStringExtra(mApplicationKey.getProjectId())
        }
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The built-in title is switched off so that only the tvToolbarLogin text appears as the
        // heading.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val tvToolbarLogin = findViewById<TextView>(R.id.tvToolbarLogin)
        // The progress label is resolved by key in the current language through Utils.
        tvToolbarLogin.setText(mUtils!!.getTextCurrentLanguage(mLanguageKey!!.project_label_progress))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow behaves like back and finishes this screen, and the call then falls
            // through to super.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
