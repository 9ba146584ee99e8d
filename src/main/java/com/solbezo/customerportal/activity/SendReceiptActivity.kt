/*
 * Hosts SendReceiptFragmentCustom for sending a receipt and manages runtime permissions for the
 * camera and storage reads through EasyPermissions. On creation it adds the fragment, then asks
 * for both permissions under request code 100. It records in mIsPermissionsGranted whether they
 * are held, and checkIsPermissionsGranted exposes that flag. Permission results for codes 98 and
 * 97 are passed back to the first hosted fragment as if they were an activity result.
 */
package com.solbezo.customerportal.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.SendReceiptFragmentCustom
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class SendReceiptActivity : AppCompatActivity(),EasyPermissions.PermissionCallbacks {
    private lateinit var fragment: Fragment
    /**
     * Set only by requestPermission. It stays false until both permissions are held at the time
     * that method runs.
     */
    private var mIsPermissionsGranted = false
    private val activityName = javaClass.name
    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)
        initInstance()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, SendReceiptFragmentCustom.newInstance()).commit()
        }
        requestPermission()
    }

    private fun initInstance() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val tvToolbar = findViewById<TextView>(R.id.tvToolbarLogin)
        tvToolbar.text = mUtils.getTextCurrentLanguage(mLanguageKey.button_sendinvoice)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied. Once
        // every permission for code 100 is granted, it also reruns requestPermission through its
        // annotation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

        when (requestCode) {
            98 -> {
                // Only the first entry of grantResults is checked, so with several permissions the
                // rest are ignored. An empty array does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Assumes at least one fragment is attached. The first one receives the same
                    // request code, result code 200 and a "success" extra set to true.
                    fragment = supportFragmentManager.fragments[0]
                    val intent = Intent()
                    intent.putExtra("success", true)
                    fragment.onActivityResult(98, 200, intent)
                }
            }
            97 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fragment = supportFragmentManager.fragments[0]
                    val intent = Intent()
                    intent.putExtra("success", true)
                    fragment.onActivityResult(97, 200, intent)
                }
            }

        }
    }

    fun checkIsPermissionsGranted():Boolean{
        return mIsPermissionsGranted
    }

    /**
     * Runs from onCreate on every creation. It runs again through the annotation when code 100
     * ends with all permissions granted, and that call sets the flag to true.
     */
    @AfterPermissionGranted(100)
    fun requestPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            mIsPermissionsGranted = true
        } else {
            // Do not have permissions, request them now
            mIsPermissionsGranted = false
            EasyPermissions.requestPermissions(this, "Need Permission", 100, *perms)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial opens the settings dialog. A plain denial leaves the flag false
        // until the next request.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Open app settings screen
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
