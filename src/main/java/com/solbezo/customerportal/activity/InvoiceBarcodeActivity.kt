/*
 * Shows an invoice for a barcode string passed in the launching intent, by placing
 * InvoiceMainFragment in the activity_myunit layout. The toolbar title is the text for the
 * myunit_label_bank key, and Up acts like Back.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.InvoiceMainFragment
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.activity_myunit.*

class InvoiceBarcodeActivity : AppCompatActivity() {
    // One ApplicationKey is shared by all instances; only its barcode key is read here.
    companion object {
        private val mApplicationKey = ApplicationKey()
    }

    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    // Required: passed with !!, so a launch without the barcode extra cannot build the fragment.
    private var barcode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)
        initInstance()

        if (intent != null) {
            barcode = intent.getStringExtra(mApplicationKey.barcode)
        }

        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // Runs only on first creation; with no saved state the container starts empty, so
            // replace leaves exactly one fragment.
            fragmentTransaction.replace(
                R.id.mainContainer, InvoiceMainFragment.newInstance(barcode!!)
            ).commit()
        }
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tvToolbarLogin.setText(mUtils.getTextCurrentLanguage((mLanguageKey.myunit_label_bank)))

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
