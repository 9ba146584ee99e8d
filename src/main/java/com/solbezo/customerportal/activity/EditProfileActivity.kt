/*
 * Hosts EditProfileFragment under a toolbar whose title is the settings information text in the
 * current language. onCreate sets the layout first, then runs initInstance, which looks up the
 * toolbar views and so needs the layout in place. It then reads the fromSettingMenu flag, which is
 * false when the extra is absent.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.EditProfileFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class EditProfileActivity : AppCompatActivity() {

    private var fromSettingMenu: Boolean = false

    private var fragment: Fragment? = null

    private var mUtils:Utils = Utils()
    private var mLanguageKey: LanguageKey = LanguageKey()
    private var mApplicationKey: ApplicationKey = ApplicationKey()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        initInstance()
        if (intent != null) {
            fromSettingMenu = intent.getBooleanExtra(mApplicationKey.fromSettingMenu, false)
        }
        // The fragment is replaced only on first creation, so after a configuration change the
        // restored fragment is kept and not swapped for a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.editProfileContentContainer, EditProfileFragment.newInstance()).commit()
        }
    }

    private fun initInstance(){
        val mToolbar : Toolbar = findViewById(R.id.editProfileToolbar)
        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val tv:TextView = findViewById(R.id.editProfileToolbarTitle)
        // The title text is looked up by key for the language currently in use, not taken from a
        // fixed string resource.
        tv.text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_information)
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        // The home arrow acts as back, and the item is still passed to super, whose result is
        // returned.
        if (id == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
