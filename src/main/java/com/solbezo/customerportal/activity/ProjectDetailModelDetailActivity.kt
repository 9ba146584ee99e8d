/*
 * Hosts the detail screen for one model of a project. initInstance reads both the project id and
 * the model id from the launching intent and sets up a toolbar with an up arrow. onCreate then
 * adds a ProjectDetailModelDetailFragment built from the two ids to mainContainer, but only on a
 * fresh start. Both ids are filled in by initInstance, so it must be called first.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction

import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.ProjectDetailModelDetailFragment
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class ProjectDetailModelDetailActivity : AppCompatActivity() {


    private var projectId : String? = null

    private var mContext : Context? = null
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()
    private val mApi = Api()
    private var modelId : String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_menu)
        initInstance()
        // When state is restored, the fragment manager has already re-attached the fragment, so
        // adding it here would create a duplicate.
        if (savedInstanceState == null) {
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            // Both extras are required, and they are passed to newInstance as project id first,
            // then model id. If either is missing from the intent, its !! throws before the
            // transaction commits.
            val fragment = ProjectDetailModelDetailFragment.newInstance(projectId!!,modelId!!)
            transaction.add(R.id.mainContainer, fragment).commit()
        }
    }

    private fun initInstance(){
        mContext = Contextor.getInstance().getContext()
        if(intent!=null){
            projectId = intent.getStringExtra(mApplicationKey.getProjectId())
            // The model id is read under its own ApplicationKey key, separate from the project id
            // key.
            modelId = intent.getStringExtra(mApplicationKey.getModelId())
        }
        val toolbar:Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // With the default title hidden and no heading text set in this activity, the toolbar
        // shows no title string from this code.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow is routed to the back handling, which closes this screen. super is
                // still called for the return value.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
