/*
 * Hosts the pre-approval screen and manages the runtime permissions around it. onCreate installs
 * MyUnitPreApproveFragmentCustom and then asks EasyPermissions for camera and external-storage
 * read access under request code 100. The outcome goes into a flag that checkIsPermissionsGranted
 * exposes. Permission results for request codes 91 to 98 are forwarded to the first fragment the
 * manager lists, as a synthetic onActivityResult call, so that fragment can react to a grant.
 */
package com.solbezo.customerportal.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.solbezo.customerportal.R
import com.solbezo.customerportal.fragment.MyUnitPreApproveFragmentCustom
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

@Suppress("UNUSED_PARAMETER")
class MyUnitPreApproveActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    companion object {
    }

    /**
     * This flag is true only after requestPermission finds both permissions held. It starts false
     * and is recomputed on each call.
     */
    private var mIsPermissionsGranted = false
    /**
     * This field is assigned only inside onRequestPermissionsResult, right before it is used.
     */
    private lateinit var fragment: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myunit)
        initInstance()

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, MyUnitPreApproveFragmentCustom.newInstance())
                .commit()
        }

        // The permission check runs on every creation, recreation included, after the fragment
        // transaction has been committed. If either permission is missing, the system request
        // dialog appears.
        requestPermission()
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

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

        // Codes 91 through 98 are handled identically, and only the first entry of grantResults is
        // checked. For example, code 94 with [PERMISSION_GRANTED, PERMISSION_DENIED] calls
        // onActivityResult(94, 200, data) with success=true. An empty array, or a first entry that
        // is denied, does nothing.
        when (requestCode) {
            91 -> {
                if(grantResults.isNotEmpty()) {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // At least one fragment must be attached, or this index throws. The target
                        // is whichever fragment the manager lists first.
                        fragment = supportFragmentManager.fragments[0]
                        val data = Intent()
                        data.putExtra("success", true)
                        // The result code passed is the literal 200, so the receiving fragment has
                        // to test for 200 and the success extra.
                        fragment.onActivityResult(requestCode, 200, data)
                    }
                }
            }
            92 -> {
                if(grantResults.isNotEmpty()) {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        fragment = supportFragmentManager.fragments[0]
                        val data = Intent()
                        data.putExtra("success", true)
                        fragment.onActivityResult(requestCode, 200, data)
                    }
                }
            }
            93 -> {
                if(grantResults.isNotEmpty()) {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        fragment = supportFragmentManager.fragments[0]
                        val data = Intent()
                        data.putExtra("success", true)
                        fragment.onActivityResult(requestCode, 200, data)
                    }
                }
            }
            94 -> {
                if(grantResults.isNotEmpty()) {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        fragment = supportFragmentManager.fragments[0]
                        val data = Intent()
                        data.putExtra("success", true)
                        fragment.onActivityResult(requestCode, 200, data)
                    }
                }
            }
            95 -> {
                if(grantResults.isNotEmpty()) {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        fragment = supportFragmentManager.fragments[0]
                        val data = Intent()
                        data.putExtra("success", true)
                        fragment.onActivityResult(requestCode, 200, data)
                    }
                }
            }
            96 -> {
                if(grantResults.isNotEmpty()){
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        fragment = supportFragmentManager.fragments[0]

                        val data = Intent()
                        data.putExtra("success",true)

                        fragment.onActivityResult(requestCode,200,data)
                    }
                }
            }
            97 -> {
                if(grantResults.isNotEmpty()){
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        fragment = supportFragmentManager.fragments[0]

                        val data = Intent()
                        data.putExtra("success",true)

                        fragment.onActivityResult(requestCode,200,data)
                    }
                }
            }
            98 -> {
                if(grantResults.isNotEmpty()){
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        fragment = supportFragmentManager.fragments[0]

                        val data = Intent()
                        data.putExtra("success",true)

                        fragment.onActivityResult(requestCode,200,data)
                    }
                }
            }
        }

    }

    /**
     * This reports the state left by the most recent requestPermission call.
     */
    fun checkIsPermissionsGranted(): Boolean{ return mIsPermissionsGranted }

    /**
     * Once every permission of request 100 is granted, EasyPermissions calls this method again.
     * That second call finds both permissions held and sets the flag to true.
     */
    @AfterPermissionGranted(100)
    fun requestPermission(): Unit{
        val permission = arrayOf("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE")

        if(EasyPermissions.hasPermissions(this,*permission)){
            mIsPermissionsGranted = true

        } else {
            mIsPermissionsGranted = false

            // The code 100 here has to match the annotation above, or the call back into this
            // method after a grant will not happen.
            EasyPermissions.requestPermissions(this, "Need Permission", 100, *permission)
        }
    }

    /**
     * A permission denied with "don't ask again" can no longer be requested through the dialog, so
     * the user is sent to the app settings screen. An ordinary denial leaves the flag false and
     * does nothing more.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            AppSettingsDialog.Builder(this)
                    .build()
                    .show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
