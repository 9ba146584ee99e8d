/*
 * Hosts the payment-method screen for a unit. It reads barcode, contract id and term id extras
 * from the intent, then passes them to MyUnitPaymentMethodFragment in the main container, under a
 * toolbar whose up arrow goes back.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.MyUnitPaymentMethodFragment
import com.solbezo.customerportal.util.ApplicationKey

class MyUnitPaymentMethodActivity : AppCompatActivity() {

    private var mContractId: String? = null
    private var mBarcode: String? = null
    private var mTermId : String?    = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)
        initInstance()
        // Any extra the intent lacks stays null here.
        if(intent != null){
            mBarcode = intent.getStringExtra(mApplicationKey.barcode)
            mContractId = intent.getStringExtra(mApplicationKey.contractId)
            mTermId = intent.getStringExtra(mApplicationKey.termId)
        }
        // All three extras are required. Each !! throws NullPointerException when its extra is
        // missing, so callers must supply the barcode, the contract id and the term id.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, MyUnitPaymentMethodFragment.newInstance(mBarcode!!,
                mContractId!!,mTermId!!)).commit()
        }
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * The key holder lives in the companion, so every instance of this activity shares one
     * ApplicationKey.
     */
    companion object {
        private val mApplicationKey = ApplicationKey()
    }
}
