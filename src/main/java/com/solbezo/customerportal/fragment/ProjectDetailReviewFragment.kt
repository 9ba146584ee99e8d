/*
 * Shows a project review screen where a signed-in user posts a star rating and a comment for one
 * project. `newInstance` packs the project id and name into the arguments, and `initInstances`
 * reads them back when the view is created, sets the localized texts and wires the post button. A
 * click checks login first, then a nonzero rating, then calls `apiController.projectReview`. Each
 * outcome opens one of three dialogs that target this fragment. The fragment receives each
 * dialog's OK press through the matching `OnInputSelected` callback: success goes back, the login
 * prompt opens `LoginActivity`, and plain alerts just close.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.RequireLoginDialogFragment
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import org.json.JSONObject

/**
 * Implements all three dialog listener interfaces, so whichever dialog is showing can report its
 * OK press back to this fragment.
 */
class ProjectDetailReviewFragment : Fragment(),
    ShowAlertDismisDialogFragment.OnInputSelected, OneButtonDialogFragment.OnInputSelected,
    RequireLoginDialogFragment.OnInputSelected {
    /**
     * Used both as the log tag and as the tag for every dialog shown here.
     */
    val fragmentName = this.javaClass.name

    private var mRootView: View? = null
    private var mContext: Context? = null
    var projectId: String? = null
    var projectName: String? = null
    private val mApi = Api()
    private val mApiKey = ApiKey()
    var mLanguageKey = LanguageKey()
    var mUtils = Utils()

    companion object {
        private val mApplicationKey = ApplicationKey()

        // Stores the values under `ApplicationKey` names, which `initInstances` reads back with
        // the same keys; a fragment made without this method has no arguments, so `projectId`
        // stays null and the post click would throw at `projectId!!`.
        fun newInstance(projectId: String, projectName: String): ProjectDetailReviewFragment {
            val myFragment = ProjectDetailReviewFragment()

            val args = Bundle()
            args.putString(mApplicationKey.projectId, projectId)
            args.putString(mApplicationKey.projectName, projectName)
            myFragment.arguments = args
            return myFragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `mContext` comes from `Contextor` rather than the attached activity, and is used later
        // only to build the login intent.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Define the layout to use when the fragment is created
        val rootView = inflater.inflate(R.layout.fragment_project_review, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // The `!!` throws if a key is missing from the arguments, so both values must be
            // supplied whenever arguments exist.
            projectId = it.getString(mApplicationKey.projectId)!!
            projectName = it.getString(mApplicationKey.projectName)!!
        }

        mRootView = rootView

        val activity: FragmentActivity = requireActivity()
        // The toolbar label lives in the host activity's layout, so the cast throws if the
        // activity has no `tvToolbarLogin`.
        val tvToolbarLogin = activity.findViewById(R.id.tvToolbarLogin) as TextView
        tvToolbarLogin.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_input_comment)

        val EditText = mRootView!!.findViewById(R.id.etReviewComment) as EditText
        EditText.hint = mUtils.getTextCurrentLanguage(mLanguageKey.project_input_comment)

        val ButtonText = mRootView!!.findViewById(R.id.tvPost) as TextView
        ButtonText.text = mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)

        mRootView!!.findViewById<TextView>(R.id.tvPost).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (preferences.isLogin()) {
                    // The rating is a float and `toInt` truncates it, so 0.5 counts as 0 and shows
                    // the review-fail alert, while 3.5 is sent as "3".
                    if (requireView().findViewById<RatingBar>(R.id.rtReviewRating).rating.toInt() != 0) {
                        val commentText = requireView().findViewById<EditText>(R.id.etReviewComment).text.toString()
                        val ratingScore =  requireView().findViewById<RatingBar>(R.id.rtReviewRating).rating.toInt().toString()

                        // The callback runs after the request finishes, by which time the user may
                        // have left the screen.
                        apiController.projectReview(projectId!!, projectName!!, commentText, ratingScore, object : VolleyResponseCallback {
                            override fun onResponseSuccess(result: JSONObject) {
                                // Returns early because `requireView` would throw once the view is
                                // destroyed.
                                if (view == null) return
                                // These values are read again at response time, so the log shows
                                // what the fields hold now, not necessarily what was sent.
                                var comment_input = requireView().findViewById<EditText>(R.id.etReviewComment).text.toString()
                                mUtils.printLog(fragmentName,"etReviewComment", comment_input)

                                var rating_input = requireView().findViewById<RatingBar>(R.id.rtReviewRating).rating.toInt().toString()
                                mUtils.printLog(fragmentName,"rtReviewRating", rating_input)

                                callSuccessDialogFragment(
                                        mUtils.getTextCurrentLanguage(mLanguageKey.project_note_reviewsuccess)
                                )
                            }

                            override fun onResponseError(error: VolleyError) {
                                // Skips the alert when the fragment is detached, since
                                // `callDismissDialogFragment` needs `fragmentManager!!`.
                                if (!isAdded) return
                                callDismissDialogFragment(
                                        mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_notloadapi)
                                )
                            }
                        })

                    } else
                        callDismissDialogFragment(
                            mUtils.getTextCurrentLanguage(mLanguageKey.project_alert_reviewfail)
                        )

                } else {
                    callLoginDialogFragment(
                        mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login),
                    )
                }
            }
        })
    }

    fun callDismissDialogFragment(validMessage:String) {
        val fragmentDialog = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        // Sets this fragment as the dialog's target with request code 1, the same pairing the
        // other two dialogs use.
        fragmentDialog.setTargetFragment(this, 1)
        // Throws if the fragment is not attached to a fragment manager.
        fragmentDialog.show(this.fragmentManager!!, fragmentName)
    }

    fun callSuccessDialogFragment(validMessage:String) {
        val fragmentDialog = OneButtonDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        fragmentDialog.setTargetFragment(this, 1)
        fragmentDialog.show(this.fragmentManager!!, fragmentName)
    }

    fun callLoginDialogFragment(validMessage:String) {
        val fragmentDialog = RequireLoginDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        fragmentDialog.setTargetFragment(this, 1)
        fragmentDialog.show(this.fragmentManager!!, fragmentName)
    }

    /**
     * Validation and network-error alerts only close; the entered comment and rating stay as they
     * were.
     */
    override fun dismissDialogBtnOkClick() {
    }

    override fun oneBtnOkClick() {
        // After a successful post, OK leaves this screen by acting like the back button.
        activity!!.onBackPressed()
    }

    override fun requireLoginBtnOkClick() {
        val intent = Intent(mContext, LoginActivity::class.java)
        // The flag is always `true` here, telling `LoginActivity` how it was opened.
        intent.putExtra(mApplicationKey.fromSettingMenu, true)
        startActivity(intent)
    }

    /**
     * Nothing is restored here; a recreated fragment gets its project id and name back only from
     * its arguments.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }
}
