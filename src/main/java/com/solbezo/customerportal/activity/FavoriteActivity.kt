/*
 * Shows the favourite project list. TabFavoriteProjectListFragment fills mainContainer on first
 * creation, under a toolbar titled with the favourite text in the current language, and the home
 * arrow acts as back.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.TabFavoriteProjectListFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class FavoriteActivity : AppCompatActivity() {
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()


    companion object {
        private val mApplicationKey = ApplicationKey()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)
        initInstance()
        // Guarded so that after recreation the restored fragment is kept and not replaced.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, TabFavoriteProjectListFragment.newInstance()).commit()
        }
    }

    private fun initInstance(){
        val mToolbar : Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // In this layout tvToolbarLogin holds the toolbar title, and its text is looked up by key
        // for the current language.
        val tv : TextView = findViewById(R.id.tvToolbarLogin)
        tv.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_favourite)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        if (id == android.R.id.home) {
            // Back is handled here, and the item still goes to super, whose result is returned.
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
