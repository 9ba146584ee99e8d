package com.solbezo.customerportal.fragment

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.MyUnitListActivity
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult
import org.json.JSONObject

// Advances the cover slider by one page, wrapping back to the first page after the last one.
internal class SliderRunnable(private val timer : AdvertisementSliderTimer) : Runnable {
    override fun run() {
        // With an empty model list the bound is -1, so the page resets to 0. With three ads the
        // pages go 0, 1, 2, 0. The fragment's view must still exist, or the view!! call throws.
        if (timer.fragment.view!!.findViewById<ViewPager>(R.id.vpCoverBG).currentItem < timer.fragment.mAdvertisementModels!!.size - 1) {
            timer.fragment.view!!.findViewById<ViewPager>(R.id.vpCoverBG).currentItem = timer.fragment.view!!.findViewById<ViewPager>(R.id.vpCoverBG).currentItem + 1
        }
        else {
            timer.fragment.view!!.findViewById<ViewPager>(R.id.vpCoverBG).currentItem = 0
        }
    }
}

/**
 * Overwrites any earlier stored token with the latest one.
 */
object TokenSuccessListener : OnSuccessListener<InstanceIdResult> {
    override fun onSuccess(instanceIdResult: InstanceIdResult) {
        preferences!!.firebaseToken = instanceIdResult.token
    }
}



/**
 * Routing: a logged-out user gets the login prompt. A verified user opens the unit list. An
 * unverified user with a stored owner code is re-logged in, and anyone else gets the verify
 * prompt.
 */
internal class VerifyClickListener(private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (preferences!!.isLogin) {
            apiController.checkVerifyFromEmail(object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {
                    fragment.mUtils.printLog(fragment.fragmentName, "checkVerifyFromEmail response", response.toString())
                    if (fragment.mUtils.isResponseSuccess(response.optJSONObject(fragment.mApiKey.keyheader))) {
                        fragment.mUtils.printLog(fragment.fragmentName,"verifyemail", "success")
                        // The loading indicator is stopped here and in every failure branch, so
                        // each outcome clears it exactly once.
                        fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                        val mIntent = Intent(fragment.mContext, MyUnitListActivity::class.java)

                        fragment.startActivity(mIntent)
                    }
                    else {
                        fragment.mUtils.printLog(fragment.fragmentName, "verifyemail", "not success")

                        // A known resident owner code means the user can be re-authenticated to refresh the owner data
                        if (preferences!!.residentOwnerCustomerId!!.isNotEmpty()) {
                            fragment.mUtils.printLog(fragment.fragmentName, "resident", "re-login")

                            // Re-authenticates with the stored credentials. It throws if either
                            // loginUser or loginPass is null.
                            apiController.login(preferences!!.loginUser!!, preferences!!.loginPass!!, object : VolleyResponseCallback {
                                override fun onResponseSuccess(response: JSONObject) {
                                    // Hides the loading indicator before branching, so every
                                    // successful re-login outcome stops it.
                                    fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                                    fragment.mUtils.printLog(fragment.fragmentName, "re-login response", "$response")

                                    if (fragment.mUtils.isResponseSuccess(response.optJSONObject(fragment.mApiKey.keyheader))) {
                                        val mBody = response.optJSONObject(fragment.mApiKey.keybody)
                                        // The presence test reads ownercode as given, while the
                                        // stored values below read the keyLowerCase form of each
                                        // key.
                                        val mOwnedUnit = mBody.optString(fragment.mApiKey.ownercode)
                                        if (mOwnedUnit.isNotEmpty()) {
                                            preferences!!.residentOwnerCustomerId = mBody.optString(fragment.mUtils.keyLowerCase(fragment.mApiKey.ownercode))
                                            preferences!!.residentOwnerUnitNumber = mBody.optString(fragment.mUtils.keyLowerCase(fragment.mApiKey.unitnumber))
                                            preferences!!.residentOwnerId = mBody.optString(fragment.mUtils.keyLowerCase(fragment.mApiKey.ownerid))

                                            fragment.mUtils.printLog(fragment.fragmentName, "residentOwnerCustomerId", preferences!!.residentOwnerCustomerId!!)
                                            fragment.mUtils.printLog(fragment.fragmentName, "residentOwnerUnitNumber", preferences!!.residentOwnerUnitNumber!!)
                                            fragment.mUtils.printLog(fragment.fragmentName, "residentOwnerId", preferences!!.residentOwnerId!!)

                                            val mIntent = Intent(fragment.mContext, MyUnitListActivity::class.java)
                                            fragment.startActivity(mIntent)
                                        }
                                        else {
                                            // The login succeeded but there is still no owner
                                            // code, so the user is told verification is pending.
                                            fragment.callDisMissDialogFragment(fragment.mUtils.getTextCurrentLanguage(fragment.mLanguageKey.home_alert_waitingverify))
                                        }
                                    }
                                    else {
                                        fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                                        fragment.callRequireVerifyResidentDialogFragment(fragment.mUtils.getTextCurrentLanguage(fragment.mLanguageKey.setting_alert_failverify))
                                    }
                                }

                                override fun onResponseError(err: VolleyError) {
                                    fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                                    fragment.callDisMissDialogFragment(fragment.mUtils.errorMessage())
                                }
                            })
                        }
                        else {
                            fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                            fragment.callRequireVerifyDialogFragment(fragment.mUtils.getTextCurrentLanguage(fragment.mLanguageKey.home_alert_verify))
                        }
                    }
                }

                override fun onResponseError(err: VolleyError) {
                    fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
                    fragment.callDisMissDialogFragment(fragment.mUtils.errorMessage())
                }
            })
        }
        else {
            fragment.mUtils.showLoadingSwipRefresh(fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
            fragment.callRequireLoginDialogFragment(fragment.mUtils.getTextCurrentLanguage(fragment.mLanguageKey.home_alert_login))
        }
    }
}

/**
 * Every successful response opens the privilege page. Only the owner-code case adds the id
 * parameters.
 */
internal class PrivilegeResponseCallback(private val privilege: PrivilegeCallback) : VolleyResponseCallback {

    override fun onResponseSuccess(response: JSONObject) {
        if (privilege.fragment.mUtils.isResponseSuccess(response.optJSONObject(privilege.fragment.mApiKey.keyheader))) {
            val body =  response.optJSONObject(privilege.fragment.mApiKey.keybody)
            val ownerCode = body.optString(privilege.fragment.mApiKey.ownercode)

            // Owners get the privilege page with their customer and member ids appended
            if (ownerCode.isNotEmpty()) {
                // These are persisted before the url is built, because the query reads them back
                // from preferences.
                preferences!!.residentOwnerCustomerId = body.optString(privilege.fragment.mUtils.keyLowerCase(privilege.fragment.mApiKey.ownercode))
                preferences!!.residentOwnerUnitNumber = body.optString(privilege.fragment.mUtils.keyLowerCase(privilege.fragment.mApiKey.unitnumber))
                preferences!!.residentOwnerId = body.optString(privilege.fragment.mUtils.keyLowerCase(privilege.fragment.mApiKey.ownerid))

                // CustomerID takes residentOwnerId and MemberID takes residentOwnerCustomerId (the
                // owner code). The pairing is not one-to-one by name. A base url "p" becomes
                // "p?CustomerID=<ownerid>&MemberID=<ownercode>", which assumes the url has no
                // query yet.
                privilege.fragment.mUtils.printLog(privilege.fragment.fragmentName, "url", privilege.url + "?CustomerID=" + preferences!!.residentOwnerId + "&MemberID=" + preferences!!.residentOwnerCustomerId)

                privilege.fragment.openPrivilege(privilege.url + "?CustomerID=" + preferences!!.residentOwnerId + "&MemberID=" + preferences!!.residentOwnerCustomerId)
            }
            else {
                privilege.fragment.mUtils.printLog(privilege.fragment.fragmentName, "url", privilege.url)

                privilege.fragment.openPrivilege(privilege.url)
            }
        }
        else {
            privilege.fragment.mUtils.printLog(privilege.fragment.fragmentName, "url", privilege.url)
            privilege.fragment.openPrivilege(privilege.url)
        }
    }

    /**
     * On a network error no page is opened. The error dialog is shown instead.
     */
    override fun onResponseError(err: VolleyError) {
        privilege.fragment.mUtils.showLoadingSwipRefresh(privilege.fragment.mRootView!!.findViewById(R.id.swipeRefresh), false)
        privilege.fragment.callDisMissDialogFragment(privilege.fragment.mUtils.errorMessage())
    }

}
