/*
 * A settings and about menu screen that fills its rows with text in the current language and
 * icons, then opens a different activity for each row tapped. The calendar, favorite, language,
 * privacy, terms and about-developer rows open at once. The reset-password, profile, verify and
 * resident rows first check preferences.isLogin and, when signed out, show a one-button prompt
 * whose OK opens LoginActivity. The fragment also switches the host activity's toolbar to a
 * text-only header with a logout label, and a logout dialog clears preferences and restarts
 * MainActivity. onCreate must set mContext before onCreateView runs, because setMenuList and every
 * click handler dereference it with !!.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.AboutDeveloperActivity
import com.solbezo.customerportal.activity.CalendarActivity
import com.solbezo.customerportal.activity.ChooseLanguageActivity
import com.solbezo.customerportal.activity.EditProfileActivity
import com.solbezo.customerportal.activity.FavoriteActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.PrivacyAndTermsActivity
import com.solbezo.customerportal.activity.ResetPasswordActivity
import com.solbezo.customerportal.activity.VerifyActivity
import com.solbezo.customerportal.activity.VerifyResidentActivity
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.LogoutDialogFragment
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.custom_wiget.TwoButtonDialogFragment

/**
 * The fragment acts as the callback target for three dialog types, registered through
 * setTargetFragment in callDialogFragment and callLogoutDialog.
 */
class MenuFragment : Fragment(), OneButtonDialogFragment.OnInputSelected, TwoButtonDialogFragment.OnInputSelected, LogoutDialogFragment.OnInputSelected {
    /**
     * Taken from the Contextor singleton in init, not from the host activity, and used with !! for
     * intents and drawables, so init must run before any view work.
     */
    private var mContext: Context? = null
    /**
     * Holds the inflated layout so setMenuList and the click listeners can look up child views
     * after onCreateView has run.
     */
    private var mRootView: View? = null
    /**
     * Used as the tag for every dialog this fragment shows.
     */
    private val fragmentName = javaClass.name

    /**
     * Plain helper instances created with the fragment; Utils supplies localized text, icon
     * loading and analytics.
     */
    private var mUtils = Utils()
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()
    private var mApi = Api()
    private var mAnalyticKey = AnalyticKey()

    //======================interface=====================
    override fun oneBtnOkClick() {
        // OK on the login-required prompt opens LoginActivity with fromSettingMenu set to true,
        // which marks the settings menu as where the user came from.
        val intent = Intent(mContext!!, LoginActivity::class.java)
        intent.putExtra(mApplicationKey.fromSettingMenu, true)
        startActivity(intent)
    }

    /**
     * Cancel needs no action, so the body is empty.
     */
    override fun twoBtnCancelClick() {

    }

    override fun twoBtnOkClick() {
        // These lookups go through the host activity, so constLogin and constInbox must exist in
        // its layout, or the null view throws on the visibility assignment.
        requireActivity().findViewById<ConstraintLayout>(R.id.constLogin).visibility = View.VISIBLE
        requireActivity().findViewById<ConstraintLayout>(R.id.constInbox).visibility = View.GONE
    }

    override fun logoutBtnOkClick() {
        // Everything in preferences is cleared first, so isLogin and any other stored state read
        // afterward start from an empty store.
        preferences.clearPreferences()

        startActivity(Intent(mContext!!, MainActivity::class.java))
        // Finishing the host after starting MainActivity removes this screen from the back stack,
        // so Back cannot return to the signed-in menu.
        requireActivity().finish()
    }

    override fun logoutBtnCancelClick() {

    }

    //========================default===========================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before any restore so that mContext is set even when the fragment is recreated
        // from saved state.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_menu, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on every resume, so the host toolbar shows the text-only header with logout
        // each time this fragment returns. The toolbar labels are read again in the current
        // language, while the menu labels from setMenuList change only when the view is recreated.
        requireActivity().findViewById<RelativeLayout>(R.id.constMainLogin).visibility = View.GONE
        requireActivity().findViewById<RelativeLayout>(R.id.constMainNoLogin).visibility = View.GONE
        requireActivity().findViewById<ConstraintLayout>(R.id.constMainTextOnly).visibility = View.VISIBLE
        requireActivity().findViewById<ConstraintLayout>(R.id.constLogout).visibility = View.VISIBLE
        requireActivity().findViewById<TextView>(R.id.tvToolbarTextOnly).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_menu_other)
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogout).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_logout)
    }

    private fun init(savedInstanceState: Bundle?) {
        // savedInstanceState is accepted but not read here.
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        // Must follow the mRootView assignment, since setMenuList dereferences it.
        setMenuList()

        // Sent each time the view is created, including after the view has been destroyed and
        // rebuilt.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyAboutMenu, mAnalyticKey.keyAboutMenu, mAnalyticKey.propAbout)

        //============================setting==================================
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuCalendar).setOnClickListener {
            intent2Activity(CalendarActivity::class.java)
        }
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuFavorite).setOnClickListener {
            intent2Activity(FavoriteActivity::class.java)
        }
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuLanguage).setOnClickListener {
            intent2Activity(ChooseLanguageActivity::class.java)
        }
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuResetPassword).setOnClickListener {
            // Signed-out users get the login prompt instead; its OK reaches LoginActivity through
            // oneBtnOkClick.
            if (preferences.isLogin){
                intent2Activity(ResetPasswordActivity::class.java)
            }else{
                callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login))
            }
        }
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuProfile).setOnClickListener {
            if (preferences.isLogin){
                intent2Activity(EditProfileActivity::class.java)
            }else{
                callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login))
            }
        }
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuOwnerVerify).setOnClickListener {
            if (preferences.isLogin){
                // Unlike intent2Activity, this intent carries the fromSettingMenu flag set to
                // true.
                val intent = Intent(mContext!!, VerifyActivity::class.java)
                intent.putExtra(mApplicationKey.fromSettingMenu, true)
                startActivity(intent)
            }else{
                callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login))
            }
        }
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuOwnerResident).setOnClickListener {
            if (preferences.isLogin){
                // Same gate and flag as the verify row, but it targets VerifyResidentActivity.
                val intent = Intent(mContext!!, VerifyResidentActivity::class.java)
                intent.putExtra(mApplicationKey.fromSettingMenu, true)
                startActivity(intent)
            }else{
                callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_login))
            }
        }

        //============================terms & privacy===========================
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuPrivacy).setOnClickListener {
            val intent = Intent(mContext!!, PrivacyAndTermsActivity::class.java)
            // The page title is passed as the localized label, and the URL comes from Api, so one
            // activity serves both the privacy and the terms pages.
            intent.putExtra(mApplicationKey.tabName, mUtils.getTextCurrentLanguage(mLanguageKey.about_label_privacy))
            intent.putExtra(mApplicationKey.url, mApi.aboutPrivacy)
            startActivity(intent)
        }
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuTerms).setOnClickListener {
            // Terms and about-developer send an analytics event before navigating; the privacy row
            // does not.
            mUtils.sendAnalytics(requireActivity(),mAnalyticKey.keyTerms,mAnalyticKey.keyTerms,mAnalyticKey.propAbout)

            val intent = Intent(mContext!!, PrivacyAndTermsActivity::class.java)
            intent.putExtra(mApplicationKey.tabName, mUtils.getTextCurrentLanguage(mLanguageKey.about_label_term))
            intent.putExtra(mApplicationKey.url, mApi.aboutTerms)
            startActivity(intent)
        }
        mRootView!!.findViewById<ConstraintLayout>(R.id.constMenuAboutDeveloper).setOnClickListener {
            mUtils.sendAnalytics(requireActivity(),mAnalyticKey.keyAboutDetail,mAnalyticKey.keyAboutDetail,mAnalyticKey.propAbout)

            val intent = Intent(mContext!!, AboutDeveloperActivity::class.java)
            intent.putExtra(mApplicationKey.url, mApi.aboutDeveloper)
            startActivity(intent)
        }

        //=====================================logout======================================
        if (preferences.isLogin){
            requireActivity().findViewById<TextView>(R.id.tvToolbarLogout).visibility = View.VISIBLE
        }else{
            requireActivity().findViewById<TextView>(R.id.tvToolbarLogout).visibility = View.GONE
        }
        // The listener is attached in both states; while the label is GONE it receives no taps.
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogout).setOnClickListener {
            callLogoutDialog()
        }
    }

    //=========================method==================================
    private fun callDialogFragment(validMessage: String) {
        // Shows the login-required prompt with a localized OK button; tapping OK leads to
        // oneBtnOkClick.
        val fragment = OneButtonDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()

        // Request code 1 is shared by both dialogs; the callbacks are told apart by interface
        // method, not by code.
        fragment.setTargetFragment(this@MenuFragment, 1)
        // The !! throws if the fragment has no fragment manager at this point.
        fragment.show(fragmentManager!!, fragmentName)
    }

    private fun callLogoutDialog() {
        // The logout label text also serves as the dialog message.
        val fragment = LogoutDialogFragment.Builder()
                .setAlertMessage(mUtils.getTextCurrentLanguage(mLanguageKey.button_logout))
                .setButtonOkText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .setButtonCancelText(mUtils.getTextCurrentLanguage(mLanguageKey.button_cancel))
                .build()

        fragment.setTargetFragment(this@MenuFragment, 1)
        // Unlike callDialogFragment, this skips showing the dialog when fragmentManager is null.
        fragmentManager?.let { fragment.show(it, fragmentName) }
    }

    private fun intent2Activity(destinationClass: Class<*>) {
        // Starts the target activity with no extras; use it only for rows that need no flags or
        // URL.
        startActivity(Intent(mContext, destinationClass))
    }

    private fun setMenuList() {
        // Each row gets a localized label and, when ContextCompat.getDrawable returns non-null, an
        // icon loaded through glideSetupView; a null drawable leaves that icon unset without
        // error.
        mRootView!!.findViewById<TextView>(R.id.tvMenuTitle).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_other)
        ContextCompat.getDrawable(mContext!!,R.drawable.calendar)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuFav)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuCalendar).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_calendar)

        ContextCompat.getDrawable(mContext!!,R.drawable.heart_full)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuFavorite)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuFavorite).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_favourite)

        mRootView!!.findViewById<TextView>(R.id.tvMenuSettingTitle).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_setting)
        ContextCompat.getDrawable(mContext!!,R.drawable.lang)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuLanguage)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuLanguage).text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_language)

        ContextCompat.getDrawable(mContext!!,R.drawable.reset_password)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuResetPassword)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuResetPassword).text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_repassword)

        ContextCompat.getDrawable(mContext!!,R.drawable.user)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuProfile)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuProfile).text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_information)

        mRootView!!.findViewById<TextView>(R.id.tvMenuAboutAppTitle).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_info)
        ContextCompat.getDrawable(mContext!!,R.drawable.app)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuAppVersion)) }
        // The version line joins the localized about label with a fixed version string; a label
        // "App" gives "App 1.5.1". The number must be edited here by hand.
        val version = "${mUtils.getTextCurrentLanguage(mLanguageKey.about_label_thisapp)} 1.5.1"
        mRootView!!.findViewById<TextView>(R.id.tvMenuAppVersion).text = version

        mRootView!!.findViewById<TextView>(R.id.tvMenuOtherTitle).text = mUtils.getTextCurrentLanguage(mLanguageKey.home_menu_other)

        ContextCompat.getDrawable(mContext!!,R.drawable.privacy)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuPrivacy)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuPrivacy).text = mUtils.getTextCurrentLanguage(mLanguageKey.about_label_privacy)

        ContextCompat.getDrawable(mContext!!,R.drawable.info)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuTerms)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuTerms).text = mUtils.getTextCurrentLanguage(mLanguageKey.about_label_term)

        ContextCompat.getDrawable(mContext!!,R.drawable.about_developer)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuAboutDeveloper)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuAboutDeveloper).text = mUtils.getTextCurrentLanguage(mLanguageKey.about_label_developer)

        // Only the text is set for tvLogout; no click listener is attached to it in this class.
        mRootView!!.findViewById<TextView>(R.id.tvLogout).text = mUtils.getTextCurrentLanguage(mLanguageKey.button_logout)

        ContextCompat.getDrawable(mContext!!,R.drawable.tick_no_outline)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuOwnerVerify)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuOwnerVerify).text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_verify)

        ContextCompat.getDrawable(mContext!!,R.drawable.rent)?.let { mUtils.glideSetupView(it,mRootView!!.findViewById(R.id.ivMenuOwnerResident)) }
        mRootView!!.findViewById<TextView>(R.id.tvMenuOwnerResident).text = mUtils.getTextCurrentLanguage(mLanguageKey.setting_title_resident)
    }

    /*==============================================================================================
    * onRestore instance state
    * =============================================================================================*/
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

    companion object {

        /**
         * Attaches an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance(): MenuFragment {
            val fragment = MenuFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
