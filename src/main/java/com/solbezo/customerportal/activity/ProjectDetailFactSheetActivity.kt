/*
 * Hosts the project fact sheet screen. It takes the project id from the launching intent,
 * configures the toolbar with an up arrow and a heading in the current language, and on a fresh
 * start adds a ProjectDetailFactsheetFragment for that id to mainContainer. The id is read inside
 * initInstance, so that call has to come before the fragment is built.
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
import com.solbezo.customerportal.fragment.ProjectDetailFactsheetFragment
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class ProjectDetailFactSheetActivity: AppCompatActivity(){
    private var projectId : String? = null
    private var coverImageUrl :String? = null
    private var projectName :String? = null
    private var mContext : Context? = null
    private var projectLocation :String? = null
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()
    private val mApi = Api()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_menu)
        initInstance()
        // This block is skipped when state is being restored, because the fragment manager brings
        // the earlier fragment back by itself. Without the check, each rotation would add another
        // fact sheet fragment on top.
        if (savedInstanceState == null) {
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            // The project id extra is required. If it is missing from the intent, the !! throws
            // here and no fragment is shown.
            val fragment = ProjectDetailFactsheetFragment.newInstance(projectId!!)
            transaction.add(R.id.mainContainer, fragment).commit()
        }
    }

    private fun initInstance(){
        mContext = Contextor.getInstance().getContext()
        if(intent!=null){
            projectId = intent.getStringExtra(mApplicationKey.getProjectId())
        }
        val toolbar:Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The default toolbar title is turned off, and the custom tvToolbarLogin view below
        // carries the heading instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val tvToolbarLogin = findViewById<TextView>(R.id.tvToolbarLogin)
        // The text is resolved from a LanguageKey entry in the current language, not from a fixed
        // string.
        tvToolbarLogin.setText(mUtils!!.getTextCurrentLanguage(mLanguageKey.project_label_factsheet))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Tapping the up arrow runs the same path as the back button and finishes this screen.
            // super.onOptionsItemSelected still runs and supplies the returned value.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
