/*
 * Hosts ForgotPasswordFragment under a toolbar whose title comes from Utils by language key. The
 * fragment is added only on a first creation; after recreation the fragment manager restores the
 * one already there, so adding it again would stack a second copy. The toolbar Up button is routed
 * to onBackPressed.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.ForgotPasswordFragment
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.activity_forgotpassword.*

class ForgotPasswordActivity : AppCompatActivity() {
    private var mContext: Context? = null
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgotpassword)
        initInstance()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.mainContainer, ForgotPasswordFragment.newInstance())
                .commit()
        }
    }

    private fun initInstance() {
        mContext = Contextor.getInstance().context
        tvToolbarLogin.setText(mUtils.getTextCurrentLanguage((mLanguageKey.forgot_title)))
        setSupportActionBar(findViewById(R.id.toolbar))
        // The title is shown by tvToolbarLogin, so the action bar's own title is hidden; the !!
        // relies on setSupportActionBar just above.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up acts like Back; the call still falls through to super and returns its result.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


}
