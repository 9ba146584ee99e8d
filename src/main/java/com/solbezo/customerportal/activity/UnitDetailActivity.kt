/*
 * Opens the unit detail screen. It reads the unit's id, project, unit number, price, area and room
 * and car counts, plus a hot-deal flag, from the launching intent. All of these are passed to
 * UnitDetailBookingFragment. It reuses the login layout for its toolbar and container, and its up
 * arrow acts as back.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.UnitDetailBookingFragment
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey

class UnitDetailActivity : AppCompatActivity() {
    private var unitId: String? = null
    private var projectName: String? = null
    private var projectType: String? = null
    private val mApplicationKey = ApplicationKey()
    private val mApiKey = ApiKey()
    private var unitNumber: String? = null

    private var mPrice: String? = null
    private var mArea: String? = null
    private var mBedRoom: String? = null
    private var mBathRoom: String? = null
    private var mLivingroom: String? = null
    private var mCaramount: String? = null

    /**
     * Set from getBooleanExtra, which gives false when the extra is absent.
     */
    private var formHotdeal: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity_login is inflated here, so it must contain toolbar and mainContainer for
        // initInstance and the fragment transaction.
        setContentView(R.layout.activity_login)
        initInstance()

        if(intent != null) {
            // Keys come from two helpers: ApplicationKey for the unit id, price and hot-deal flag,
            // and ApiKey for the rest. Senders must use the same keys.
            unitId = intent.getStringExtra(mApplicationKey.getUnitId())
            projectName = intent.getStringExtra(mApiKey.getProject_name())
            projectType = intent.getStringExtra(mApiKey.getProject_type())
            unitNumber = intent.getStringExtra(mApiKey.getUnit_number())
            mPrice = intent.getStringExtra(mApplicationKey.getHotdealPrice())
            mArea = intent.getStringExtra(mApiKey.getArea())
            mBedRoom = intent.getStringExtra(mApiKey.getBedroom())
            mBathRoom = intent.getStringExtra(mApiKey.getBathroom())
            mLivingroom = intent.getStringExtra(mApiKey.getLivingroom())
            mCaramount = intent.getStringExtra(mApiKey.getCaramount())
            formHotdeal = intent.getBooleanExtra(mApplicationKey.getFromHotdeal(), false)
        }

        // Runs on a fresh start only. The unit id is mandatory because the !! throws when that
        // extra is missing, while other absent strings become empty.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.mainContainer,
                    UnitDetailBookingFragment.newInstance(unitId!!,projectName ?: "",projectType ?: "",unitNumber ?: "", mPrice ?: "", mArea ?: "", mBedRoom ?: "", mBathRoom ?: "",mLivingroom ?: "",mCaramount ?: "",formHotdeal!!)
                ).commit()
        }
    }

    private fun initInstance(){
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
