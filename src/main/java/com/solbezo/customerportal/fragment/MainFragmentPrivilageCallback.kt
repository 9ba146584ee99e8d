/*
 * Handles the reply to the check made before the privilege page opens. A success header opens the
 * page with the customer's reference id and code appended as query parameters. Otherwise, a stored
 * resident owner id starts a fresh login with the saved credentials, and without one the bare url
 * is opened.
 */
package com.solbezo.customerportal.fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import org.json.JSONObject

class MainFragmentPrivilageCallback(internal val fragment: MainFragment, internal val url: String) : VolleyResponseCallback {

    override fun onResponseSuccess(response: JSONObject) {
        fragment.mUtils.printLog(fragment.fragmentName, "checkVerifyFromEmail response", response.toString())
        val responseObject = response.optJSONObject(fragment.mApiKey.keyheader)
        if (fragment.mUtils.isResponseSuccess(responseObject)) {
            fragment.mUtils.printLog(fragment.fragmentName, "verifyemail", "success")

            // For url "u" this builds "u?CustomerID=<customerRefId>&MemberID=<customerRefCode>".
            // The same string is logged here and then opened on the next line.
            fragment.mUtils.printLog(fragment.fragmentName, "url", "" + url + "?CustomerID=" + preferences.customerRefId + "&MemberID=" + preferences.customerRefCode)

            fragment.openPrivilege("" + url + "?CustomerID=" + preferences.customerRefId + "&MemberID=" + preferences.customerRefCode)
        } else {
            fragment.mUtils.printLog(fragment.fragmentName, "verifyemail", "not success")

            val oldID = preferences.residentOwnerCustomerId
            if (oldID!!.isNotEmpty()) {
                fragment.mUtils.printLog(fragment.fragmentName, "resident", "re-login")

                val email = preferences.loginUser
                val password = preferences.loginPass
                // The login reply goes to a PrivilegeResponseCallback built from this callback,
                // which gives it the same fragment and url.
                apiController.login(email!!, password!!, PrivilegeResponseCallback(this))
            } else {
                fragment.openPrivilege(url)
            }
        }
    }

    /**
     * Network failures are only logged, so no page opens and nothing is shown to the user.
     */
    override fun onResponseError(volleyError: VolleyError) {
        fragment.mUtils.printLog(fragment.fragmentName, "checkVerifyFromEmail volleyError", volleyError.toString())
    }
}
