/*
 * Shows the password-reset screen: it inflates the layout, sets a localized toolbar title with an
 * up arrow, and hosts ResetPasswordFragment in the main container, which does the screen's own
 * work.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.ResetPasswordFragment
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class ResetPasswordActivity : AppCompatActivity() {

    private var mContext : Context? = null
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetpassword)

        initInstance()

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, ResetPasswordFragment.newInstance()).commit()
        }
    }

    private fun initInstance(){
        mContext = Contextor.getInstance().getContext()

        val tvToolbar = findViewById<TextView>(R.id.tvToolbarLogin)
        tvToolbar.text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_repassword)

        setSupportActionBar(findViewById(R.id.toolbar))
        // The built-in title is hidden because the localized text is shown in the toolbar's own
        // TextView instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow acts as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
