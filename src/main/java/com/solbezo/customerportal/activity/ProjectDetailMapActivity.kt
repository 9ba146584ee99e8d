/*
 * Shows the project map screen and relays the outcome of a location permission request to the map
 * fragment. onCreate sets up the toolbar, reads the project id from the intent, and on a fresh
 * start puts a ProjectDetailMapFragment for that id into mainContainer. When the permission dialog
 * returns, a grant for request code accessLocation is handed to the hosted fragment through its
 * onActivityResult, together with a success flag.
 */
package com.solbezo.customerportal.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction

import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.ProjectDetailMapFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class ProjectDetailMapActivity : AppCompatActivity() {
    private val mApplicationKey = ApplicationKey()
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private var projectId : String? = null

    companion object {
        /**
         * Request code checked in onRequestPermissionsResult. A permission request made for the
         * map must use this same code, or its result is not forwarded to the fragment.
         */
        const val accessLocation = 99
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_map)
        initInstance()
        if(intent!=null){
            // The id is read after the toolbar setup but before the fragment is built, since
            // newInstance needs it. A missing extra leaves it null, and the !! below then throws.
            this.projectId = intent.getStringExtra(mApplicationKey.getProjectId())
        }
        if (savedInstanceState == null) {
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            val fragment = ProjectDetailMapFragment.newInstance(projectId!!)
            // replace clears whatever already sits in mainContainer. On recreation this block is
            // skipped and the restored fragment is kept.
            transaction.replace(R.id.mainContainer, fragment).commit()
        }
    }

    private fun initInstance() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val tvToolbarLogin = findViewById<TextView>(R.id.tvToolbarLogin)
        // The heading comes from the map label key in the current language. The default title was
        // hidden above.
        tvToolbarLogin.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_map)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow closes the screen the same way the back button does, and the event
                // is still passed to super.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Pass a granted location permission on to the map fragment
        if (requestCode == accessLocation) if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // fragments[0] is treated as the map fragment, since it is the only fragment this
            // activity adds. An empty grantResults, as from a cancelled dialog, or a denial sends
            // nothing.
            val fragment = supportFragmentManager.fragments[0]
            val data = Intent()
            data.putExtra("success", true)
            // The permission outcome is repackaged as an activity result with the same request
            // code, result code 200 and a true "success" extra. The fragment picks it up in its
            // onActivityResult.
            fragment.onActivityResult(requestCode, 200, data)
        }
    }
}
