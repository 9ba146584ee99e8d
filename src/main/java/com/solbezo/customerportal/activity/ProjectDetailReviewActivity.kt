/*
 * Hosts the project review screen. initInstance reads the project id and the project name from the
 * launching intent and prepares a toolbar with an up arrow. onCreate then adds a
 * ProjectDetailReviewFragment built from both values to mainContainer on a fresh start. Because
 * the values come from initInstance, it has to run before the fragment is built.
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
import com.solbezo.customerportal.fragment.ProjectDetailReviewFragment
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class ProjectDetailReviewActivity : AppCompatActivity() {


    private var projectId : String? = null
    private var projectName : String? = null
    private var mContext : Context? = null
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()
    private val mApi = Api()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_menu)
        initInstance()
        // This block is skipped on recreation, since the fragment manager restores the earlier
        // review fragment and adding another would duplicate it.
        if (savedInstanceState == null) {
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            // Both the id and the name must be supplied by the caller's intent. A missing one
            // reaches the !! as null and throws.
            val fragment = ProjectDetailReviewFragment.newInstance(projectId!!, projectName!!)
            transaction.add(R.id.mainContainer, fragment).commit()
        }
    }

    private fun initInstance(){
        mContext = Contextor.getInstance().getContext()
        if(intent!=null){
            projectId = intent.getStringExtra(mApplicationKey.getProjectId())
            // The name travels as its own extra, under the key from
            // ApplicationKey.getProjectName().
            projectName = intent.getStringExtra(mApplicationKey.getProjectName())
        }
        val toolbar:Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The default title is hidden and this activity sets no heading text of its own.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow triggers the back handling and closes the review screen, and super
            // still decides the returned value.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
