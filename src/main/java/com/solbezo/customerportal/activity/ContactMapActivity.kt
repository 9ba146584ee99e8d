/*
 * Shows a contact's location on a map inside a single-fragment screen. onCreate reads the contact
 * name and coordinates from the launching intent and adds a ContactMapFragment built from them to
 * mainContainer. The toolbar's home arrow acts as back, and back also finishes the activity. When
 * the location permission is granted for request code accessLocation, the activity passes the
 * grant to the first hosted fragment through its onActivityResult.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.ContactMapFragment
import com.solbezo.customerportal.util.ApiKey

class ContactMapActivity : AppCompatActivity() {

    private var mApiKey = ApiKey()

    private var mContactName: String? = null
    private var mContactLat: Double? = null
    private var mContactLng: Double? = null

    private var mContext: Context? = null

    companion object {
        /**
         * onRequestPermissionsResult acts only on this request code and ignores answers for any
         * other code.
         */
        const val accessLocation = 99
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetpassword)
        initInstance()
        if(intent != null) {
            mContactName = intent.getStringExtra(mApiKey.contactName)
            // getDoubleExtra returns 0.0 when a key is absent, so both coordinates are non-null
            // after this block; the name has no default and stays null when the extra is missing.
            mContactLat = intent.getDoubleExtra(mApiKey.contactLat, 0.0)
            mContactLng = intent.getDoubleExtra(mApiKey.contactLng, 0.0)
        }
        // Only on first creation: after recreation the FragmentManager restores the existing
        // fragment, and adding another would stack a second map in the container.
        if (savedInstanceState == null) {
            val fragmentNotification = this.supportFragmentManager.beginTransaction()
            fragmentNotification.add(R.id.mainContainer, ContactMapFragment.newInstance(this.mContactName!!, this.mContactLat!!, this.mContactLng!!)).commit()
        }
    }


    private fun initInstance(){
        mContext = Contextor.getInstance().getContext()
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode){
            // Only a grant is passed on; a denial, or an empty result array from an interrupted
            // request, does nothing.
            accessLocation -> if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                val fragmentNotification = this.supportFragmentManager.fragments[0]
                val intent = Intent()
                intent.putExtra("success", true)
                // The fragment receives result code 200 and an intent with "success" = true;
                // fragments[0] assumes the map fragment is the first fragment attached.
                fragmentNotification.onActivityResult(requestCode, 200, intent)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
