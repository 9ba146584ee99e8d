/*
 * Builds the settings screen: five rows, each with an icon, a label in the current language and a
 * click handler that opens another activity. init in onCreate takes the app context from
 * Contextor, and initInstances in onCreateView then relies on it with non-null assertions, so
 * onCreate must run first. Profile, password and verify rows check the login state on each click;
 * when logged out they show a one-button alert whose OK comes back through oneBtnOkClick and opens
 * LoginActivity. The fragment also takes two-button dialog callbacks, where OK wipes the stored
 * preferences.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.ChooseLanguageActivity
import com.solbezo.customerportal.activity.EditProfileActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.ResetPasswordActivity
import com.solbezo.customerportal.activity.VerifyActivity
import com.solbezo.customerportal.activity.VerifyResidentActivity
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.TwoButtonDialogFragment

/**
 * Implementing both dialog listener interfaces lets a dialog that targets this fragment report its
 * button presses here.
 */
class SettingFragment : Fragment(), OneButtonDialogFragment.OnInputSelected,
    TwoButtonDialogFragment.OnInputSelected {

    /**
     * Set in init from Contextor, not from the host activity, and used with non-null assertions
     * everywhere after.
     */
    private var mContext: Context? = null
    private var mRootView: View? = null
    /**
     * Used as the fragment-manager tag for the alert dialog.
     */
    private val TAG = javaClass.name
    private var mUtils: Utils = Utils()
    private var mLanguageKey: LanguageKey = LanguageKey()
    private val mAnalyticKey: AnalyticKey = AnalyticKey()

    companion object {
        // The arguments bundle is empty, and nothing in this class reads it.
        fun newInstance(): SettingFragment {
            val fragment = SettingFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Cancelling the two-button dialog leaves all state as it is.
     */
    override fun twoBtnCancelClick() {

    }

    /**
     * Clears the preferences store and does nothing else; the visible rows and labels are not
     * rebuilt.
     */
    override fun twoBtnOkClick() {
        preferences.clearPreferences()
    }

    /**
     * Runs after the login-required alert is confirmed; this fragment stays underneath
     * LoginActivity.
     */
    override fun oneBtnOkClick() {
        startActivity(Intent(mContext, LoginActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView in the fragment lifecycle, which is what keeps the mContext!!
        // calls in initInstances from failing.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        initInstances(view, savedInstanceState)

        return view
    }

    /**
     * Receives the saved state but restores nothing yet.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.instance.getContext()
    }

    /**
     * Runs on every view creation, so labels are read again from the current language each time
     * the view is rebuilt.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        mRootView = rootView

        // Each icon is bound through glideSetupView only if its drawable resolves; a null drawable
        // leaves that ImageView as the layout defines it.
        val drawableLanguage = ContextCompat.getDrawable(mContext!!, R.drawable.setting_lang)
        if (drawableLanguage != null) {
            val imageViewLanguage = mRootView!!.findViewById<ImageView>(R.id.ivSettingLanguage)
            mUtils!!.glideSetupView(drawableLanguage, imageViewLanguage)
        }

        val drawableProfile = ContextCompat.getDrawable(mContext!!, R.drawable.setting_profile)
        if (drawableProfile != null) {
            val imageViewProfile = mRootView!!.findViewById<ImageView>(R.id.ivSettingProfile)
            mUtils!!.glideSetupView(drawableProfile, imageViewProfile)
        }

        val drawablePassword = ContextCompat.getDrawable(mContext!!, R.drawable.setting_reset_password)
        if (drawablePassword != null) {
            val imageViewPassword = mRootView!!.findViewById<ImageView>(R.id.ivSettingResetPassword)
            mUtils!!.glideSetupView(drawablePassword, imageViewPassword)
        }

        val drawableVerify = ContextCompat.getDrawable(mContext!!, R.drawable.setting_verify)
        if (drawableVerify != null) {
            val imageViewVerify = mRootView!!.findViewById<ImageView>(R.id.ivSettingVerify)
            mUtils!!.glideSetupView(drawableVerify, imageViewVerify)
        }

        val drawableRental = ContextCompat.getDrawable(mContext!!, R.drawable.setting_rent)
        if (drawableRental != null) {
            val imageViewRental = mRootView!!.findViewById<ImageView>(R.id.ivSettingRental)
            mUtils!!.glideSetupView(drawableRental, imageViewRental)
        }

        val tvSettingLanguage: TextView = mRootView!!.findViewById(R.id.tvSettingLanguage)
        tvSettingLanguage.text =
            mUtils!!.getTextCurrentLanguage(mLanguageKey.setting_title_language)

        val tvSettingProfile: TextView = mRootView!!.findViewById(R.id.tvSettingProfile)
        tvSettingProfile.text =
            mUtils!!.getTextCurrentLanguage(mLanguageKey.setting_title_information)

        val tvSettingPassword: TextView = mRootView!!.findViewById(R.id.tvSettingPassword)
        tvSettingPassword.text =
            mUtils!!.getTextCurrentLanguage(mLanguageKey.setting_title_repassword)

        val tvSettingVerify: TextView = mRootView!!.findViewById(R.id.tvSettingVerify)
        tvSettingVerify.text = mUtils!!.getTextCurrentLanguage(mLanguageKey.setting_title_verify)

        val tvSettingRental: TextView = mRootView!!.findViewById(R.id.tvSettingRental)
        // The rental row takes its label from the register tenant key, not a setting_title key.
        tvSettingRental.text = mUtils.getTextCurrentLanguage(mLanguageKey.register_label_tenant)

        // Because this sits in view setup, the setting event is sent each time the view is
        // recreated, not once per fragment instance.
        mUtils.sendAnalytics(
            requireActivity(),
            mAnalyticKey.keySetting,
            mAnalyticKey.keySetting,
            mAnalyticKey.propSetting
        )


        val constSettingLanguage: ConstraintLayout =
            mRootView!!.findViewById(R.id.constSettingLanguage)
        // The language row opens its activity without a login check, so language can be changed
        // while logged out.
        constSettingLanguage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                intent2Activity(mContext, ChooseLanguageActivity::class.java)
            }
        })

        val constSettingProfile: ConstraintLayout =
            mRootView!!.findViewById(R.id.constSettingProfile)
        constSettingProfile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Login is checked at click time, so a login or logout after the view was built is
                // respected.
                if (preferences.isLogin()) {
                    intent2Activity(mContext, EditProfileActivity::class.java)
                } else {
                    // The same home_alert_login message is shown by all three gated rows.
                    callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login))
                }
            }
        })

        val constSettingPassword: ConstraintLayout =
            mRootView!!.findViewById(R.id.constSettingResetPassword)
        constSettingPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (preferences.isLogin()) {
                    intent2Activity(mContext, ResetPasswordActivity::class.java)
                } else {
                    callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login))
                }
            }
        })

        val constSettingVerify: ConstraintLayout = mRootView!!.findViewById(R.id.constSettingVerify)
        constSettingVerify.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (preferences.isLogin()) {
                    intent2Activity(mContext, VerifyActivity::class.java)
                } else {
                    callAlertDialog(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login))
                }
            }
        })

        val constSettingRental: ConstraintLayout = mRootView!!.findViewById(R.id.constSettingRental)
        // Like the language row, the rental row opens VerifyResidentActivity with no login check.
        constSettingRental.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                intent2Activity(mContext, VerifyResidentActivity::class.java)
            }
        })

    }

    // Shows a one-button alert; its OK press is delivered back to oneBtnOkClick
    private fun callAlertDialog(message: String?) {
        // The message may be null when no text exists for the key; it goes to the builder as is.
        val dialog = OneButtonDialogFragment.Builder()
            .setAlertMessage(message)
            .setButtonText(mUtils!!.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialog.setTargetFragment(this@SettingFragment, 1)
        // Shown through the fragment's own manager, tagged with the class name, so each gated tap
        // adds another dialog.
        dialog.show(fragmentManager!!, TAG)
    }

    /**
     * Starts the activity with mContext, the context from Contextor, as the package context, not
     * the host activity.
     */
    private fun intent2Activity(context: Context?, cls: Class<*>) {
        startActivity(Intent(context, cls))
    }
}
