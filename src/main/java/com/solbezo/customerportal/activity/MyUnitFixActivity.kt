/*
 * Hosts MyUnitRepairMainFragment for one unit. It reads the unit and project ids from the
 * launching Intent and commits the fragment only on a fresh start. The toolbar's Up arrow acts as
 * Back. Permission grants for requests 97 and 98 are relayed to the first fragment as an
 * onActivityResult call with resultCode 200 and a success extra, the same way for both codes.
 */
package com.solbezo.customerportal.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.MyUnitRepairMainFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.activity_myunit.*

class MyUnitFixActivity : AppCompatActivity() {

    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApplicationKey = ApplicationKey()

    private var mUnitId: String? = null
    private var mProjectId: String? = null
    private var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)

        initInstance()

        if (intent != null) {
            // Both ids must be non-null on a fresh start, or the !! in the newInstance call
            // throws.
            mUnitId = intent.getStringExtra(mApplicationKey.unit_id)
            mProjectId = intent.getStringExtra(mApplicationKey.projectId)
        }

        if (savedInstanceState == null) {

            supportFragmentManager.run {
                beginTransaction()
                    .replace(R.id.mainContainer, MyUnitRepairMainFragment.newInstance(mUnitId!!, mProjectId!!))
                    .commit()
            }
        }

    }

    private fun initInstance() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        tvToolbarLogin.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_repaire)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with null data never reach super, so super's dispatch, including dispatch to
        // fragments, happens only when an Intent is attached.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only codes 97 and 98 are handled, and they are handled identically; any other code,
        // denial or empty result is ignored. On a grant, the first fragment in the manager
        // receives the original requestCode, resultCode 200 and success=true in its own
        // onActivityResult.
        when (requestCode) {
            97 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fragment = supportFragmentManager.fragments[0]
                    val intent = Intent()
                    intent.putExtra("success", true)
                    fragment!!.onActivityResult(requestCode, 200, intent)
                }
            }
            98 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fragment = supportFragmentManager.fragments[0]
                    val intent = Intent()
                    intent.putExtra("success", true)
                    fragment!!.onActivityResult(requestCode, 200, intent)
                }
            }
        }
    }
}
