/*
 * Full-screen thumbnail gallery host, built like GalleryFullScreenActivity: it reads a gallery
 * string, a start position and a hot-deal flag from the launching intent and passes all three to
 * GalleryThumbnailFullScreenFragment. The fragment replaces the container only on first creation,
 * and Up acts like Back.
 */
package com.solbezo.customerportal.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.GalleryThumbnailFullScreenFragment
import com.solbezo.customerportal.util.ApplicationKey

class GalleryThumbnaliFullScreenActivity : AppCompatActivity() {

    private var mApplicationKey = ApplicationKey()
    /**
     * The gallery list, carried as a single string under the arrGallery key; it must be present,
     * since it is passed on with !!.
     */
    private var strArrayGallery : String? = null
    private var position : Int = 0
    /**
     * False unless the launcher sets the fromHotdeal extra; the fragment receives it unchanged.
     */
    private var fromHotdeal : Boolean = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initInstance()
        mApplicationKey = ApplicationKey()
        if(intent != null) {
            strArrayGallery = intent.getStringExtra(mApplicationKey.arrGallery)
            // Position falls back to 0, the first item, when the extra is absent.
            position = intent.getIntExtra(mApplicationKey.listPosition, 0)
            fromHotdeal = intent.getBooleanExtra(mApplicationKey.fromHotdeal, false)
        }

        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.mainContainer, GalleryThumbnailFullScreenFragment.newInstance(strArrayGallery!!, position, fromHotdeal)).commit()
        }
    }

    private fun initInstance() {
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


}
