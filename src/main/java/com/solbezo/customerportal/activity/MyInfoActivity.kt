/*
 * Shows the info screen: a toolbar with an Up arrow and a localized title, with MyInfoFragment
 * placed in infoContentContainer only on a fresh start. When a permission is granted, the result
 * is handed to the first fragment as if it were an activity result.
 */
package com.solbezo.customerportal.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.MyInfoFragment
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.activity_info.*

class MyInfoActivity : AppCompatActivity() {

    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private var fragment : Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        initInstance()

        if (savedInstanceState == null) {

            supportFragmentManager.run {
                beginTransaction()
                    .replace(R.id.infoContentContainer, MyInfoFragment.newInstance())
                    .commit()
            }
        }

    }

    private fun initInstance() {
        setSupportActionBar(infoToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The title is set only when the toolbar title view exists in the inflated layout.
        if(infoToolbarTitle != null) infoToolbarTitle.text = mUtils.getTextCurrentLanguage(mLanguageKey.about_title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow behaves like system Back; super still runs and its result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A grant is forwarded to fragments[0] through onActivityResult, with the requestCode
        // unchanged, resultCode 200 and the extra success=true. Denials and empty results are
        // dropped.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            fragment = supportFragmentManager.fragments[0]
            val intent = Intent()
            intent.putExtra("success",true)
            fragment!!.onActivityResult(requestCode, 200,intent)
        }
    }
}
