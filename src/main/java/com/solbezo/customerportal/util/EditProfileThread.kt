/*
 * Holds the profile values to submit, and on run() enqueues an EditProfileThreadRequest that
 * builds its body from them. Success and error are routed through
 * EditProfileThreadResponseListener and EditProfileThreadErrorListener to volleyResponse. The four
 * name fields are Ref.ObjectRef holders. Their element is read only when the request builds its
 * body, so whatever is stored in those holders before then is what gets sent.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import kotlin.jvm.internal.Ref

class EditProfileThread() : Runnable {

    var volleyResponse: VolleyResponseCallback? = null

    var controller: ApiController? = null

    /**
     * Each holder must be non-null when the body is built, since the request dereferences it with
     * !!.
     */
    var firstname: Ref.ObjectRef<String>? = null
    var lastName: Ref.ObjectRef<String>? = null
    var firstnameEN: Ref.ObjectRef<String>? = null
    var lastNameEN: Ref.ObjectRef<String>? = null
    var mEmail: String? = null
    var mMobile: String? = null
    var mDob: String? = null
    var mCitizenId: String? = null

    constructor(
        controller: ApiController,

        firstname: Ref.ObjectRef<String>,
        lastName: Ref.ObjectRef<String>,
        firstnameEN: Ref.ObjectRef<String>,
        lastNameEN: Ref.ObjectRef<String>,
        mEmail: String,
        mMobile: String,
        mDob: String,
        mCitizenId: String,

        volleyResponse: VolleyResponseCallback
    ) : this() {
        this.controller = controller
        this.firstname = firstname
        this.lastName = lastName
        this.firstnameEN = firstnameEN
        this.lastNameEN = lastNameEN
        this.mEmail = mEmail
        this.mMobile = mMobile
        this.mDob = mDob
        this.mCitizenId = mCitizenId

        this.volleyResponse = volleyResponse
    }

    override fun run() {

        val fetchLogRequest = EditProfileThreadRequest(
            this,

            Request.Method.POST, controller!!.mApi!!.getSettingEditProfile(), null,
            EditProfileThreadResponseListener(
                this,

                ),
            EditProfileThreadErrorListener(this,

            )
        )
        // Returns right after enqueuing; the caller learns the outcome only through
        // volleyResponse.
        MainApplication.getInstance()!!.addToRequestQueue(fetchLogRequest)
    }



}
