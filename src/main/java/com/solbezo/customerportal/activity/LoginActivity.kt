/*
 * Hosts LoginFragment and decides where Back goes. A fromSettingMenu flag read from the launching
 * intent is passed to the fragment and kept here: when it is true, Back behaves normally and
 * returns to the previous screen; when it is false, Back opens MainActivity and closes the login
 * screen. The flag is read before initInstance and the fragment transaction so that both see it.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.LoginFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity() {
    private var mContext: Context? = null
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()
    // False unless the intent sets it; for example, a launch without the extra makes Back go to
    // MainActivity.
    private var fromSettingMenu : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        if (intent != null) {
            fromSettingMenu = intent.getBooleanExtra(mApplicationKey.fromSettingMenu, false)
        }

        initInstance()
        if (savedInstanceState == null) {
            // Runs only on first creation; after recreation the restored fragment stays, and
            // fromSettingMenu is read again from the same intent.
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, LoginFragment.newInstance(fromSettingMenu))
                .commit()
        }
    }

    private fun initInstance() {
        mContext = Contextor.getInstance().context
        tvToolbarLogin.setText(mUtils.getTextCurrentLanguage((mLanguageKey.login_title)))
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // Also reached from the toolbar Up button through onOptionsItemSelected.
    override fun onBackPressed() {
        mUtils.printLog("LoginActivity", "fromSettingMenu", fromSettingMenu.toString())

        if (fromSettingMenu)
            super.onBackPressed()
        else {
            // mContext is set in initInstance, which onCreate always calls, so the !! holds once
            // the screen is shown.
            startActivity(Intent(mContext!!, MainActivity::class.java))
            finish()
        }
    }
}
