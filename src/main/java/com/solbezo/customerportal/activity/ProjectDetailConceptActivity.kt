/*
 * Hosts the project concept screen. It reads the project id from the launching intent, sets up the
 * toolbar with a back arrow and a heading in the current language, then places a
 * ProjectDetailConceptFragment built from that id into mainContainer. initInstance has to run
 * before the fragment is created, because it is the step that fills projectId from the intent.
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
import com.solbezo.customerportal.fragment.ProjectDetailConceptFragment
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class ProjectDetailConceptActivity : AppCompatActivity(){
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
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding it again would stack a second copy in
        // mainContainer.
        if (savedInstanceState == null) {
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            // The launching intent must carry the project id extra under the key from
            // ApplicationKey.getProjectId(). If it is absent, projectId stays null and the !!
            // throws before any fragment is added.
            val fragment = ProjectDetailConceptFragment.newInstance(projectId!!)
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
        // The built-in title is hidden, so the visible heading is the tvToolbarLogin text set
        // below.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val tvToolbarLogin = findViewById<TextView>(R.id.tvToolbarLogin)
        // The label is fetched by key through Utils in the current language, so the heading
        // follows the app language setting.
        tvToolbarLogin.setText(mUtils!!.getTextCurrentLanguage(mLanguageKey.project_label_concept))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow acts like the system back button and closes this screen. The
            // event still falls through to super, and super's result is returned.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
