/*
 * Hosts the unit menu screen. It reads a title and a unit id from the launching intent, passes
 * both to MyUnitMenuFragment in the main container, and sets up the toolbar as an action bar whose
 * up arrow goes back.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.MyUnitMenuFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class MyUnitMenuActivity : AppCompatActivity() {
    private var titleName: String? = null
    private var unitId: String? = null
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()

     public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit_menu)
        initInstance()

        // Either extra may be missing, which leaves its field null. Both are passed on as
        // nullable, so nothing here throws on a missing extra.
        if(intent != null){
            titleName  = intent.getStringExtra(mApplicationKey.title)
            unitId     = intent.getStringExtra(mApplicationKey.unitId)
        }
        // The fragment is created only on first creation. After recreation the fragment manager
        // restores the existing fragment, and replacing it would throw away that restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.mainContainer, MyUnitMenuFragment.newInstance(titleName, unitId))
                    .commit()
        }
    }
     private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // These !! calls rely on setSupportActionBar having just received the layout's toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The up arrow is mapped to back navigation, but the item is still handed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
