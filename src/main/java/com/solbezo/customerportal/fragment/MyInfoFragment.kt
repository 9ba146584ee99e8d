/*
 * Shows an about menu whose four labels get text looked up for the current language, and whose
 * rows open further screens. When the view is inflated, initInstances sets the labels, sends an
 * analytics event for opening the menu and attaches click handlers. The version row swaps
 * AppVersionFragment into the host activity's infoContentContainer with a back-stack entry, while
 * the other three rows start activities that get a URL from Api as an extra. onResume then sets
 * the host activity's toolbar title, so the host layout must contain both infoToolbarTitle and
 * infoContentContainer.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.AboutDeveloperActivity
import com.solbezo.customerportal.activity.PrivacyAndTermsActivity
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class MyInfoFragment : Fragment() {

    /**
     * Used as the back-stack entry name when the version screen is pushed.
     */
    private val fragmentName: String = javaClass.name
    private var mRootView: View? = null
    /**
     * Set in init from Contextor rather than from the host activity, and used only as the context
     * for building Intents.
     */
    private var mContext: Context? = null
    private var mApi = Api()
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()
    private var mAnalyticKey = AnalyticKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_my_info, container, false)

        initInstances(view, savedInstanceState)

        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().getContext()
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        // Every lookup below uses !!, which holds because onCreateView always passes the freshly
        // inflated view.
        mRootView = rootView

        val title = mUtils.getTextCurrentLanguage(mLanguageKey.about_label_thisapp)
        val tvInfoAboutMyApp = mRootView!!.findViewById(R.id.tvInfoAppAbout) as TextView
        tvInfoAboutMyApp.setText(title)

        val tvInfoAboutPrivacy = mRootView!!.findViewById(R.id.tvInfoAppPrivacy) as TextView
        tvInfoAboutPrivacy.setText(mUtils.getTextCurrentLanguage(mLanguageKey.about_label_privacy))

        val tvInfoAboutTerms = mRootView!!.findViewById(R.id.tvInfoAppTerms) as TextView
        tvInfoAboutTerms.setText(mUtils.getTextCurrentLanguage(mLanguageKey.about_label_term))

        val tvInfoAboutUs = mRootView!!.findViewById(R.id.tvInfoAppAboutUs) as TextView
        tvInfoAboutUs.setText(mUtils.getTextCurrentLanguage(mLanguageKey.about_label_developer))

        // Runs on each view creation, so the event is sent again when the back stack returns here
        // from the version screen and the view is rebuilt.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyAboutMenu, mAnalyticKey.keyAboutMenu, mAnalyticKey.propAbout)

        val llAppVersion = mRootView!!.findViewById(R.id.llAppVersion) as LinearLayout
        llAppVersion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyAppVersion, mAnalyticKey.keyAppVersion, mAnalyticKey.propVersion)
                // replace, not add, so only one screen shows in the container, and addToBackStack
                // lets Back restore this menu.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.infoContentContainer, AppVersionFragment.newInstance())
                    .addToBackStack(fragmentName)
                    .commit()
            }
        })

        val tvAboutUs = mRootView!!.findViewById(R.id.tvInfoAppAboutUs) as TextView
        tvAboutUs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyAboutDetail, mAnalyticKey.keyAboutDetail, mAnalyticKey.propAbout)
                val bundle = Intent(mContext, AboutDeveloperActivity::class.java)
                // Only the URL is passed here, unlike the privacy and terms rows, which also pass
                // a tab name.
                bundle.putExtra(mApplicationKey.url, mApi.aboutDeveloper)
                startActivity(bundle)
            }
        })

        val tvPrivacyPolicy = mRootView!!.findViewById(R.id.tvInfoAppPrivacy) as TextView
        tvPrivacyPolicy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyPrivacy, mAnalyticKey.keyPrivacy, mAnalyticKey.propAbout)
                val bundle = Intent(mContext, PrivacyAndTermsActivity::class.java)
                // Privacy and terms open the same activity; the localized tab label and the URL
                // from Api are what tell the two screens apart.
                bundle.putExtra(mApplicationKey.tabName, mUtils.getTextCurrentLanguage(mLanguageKey.about_label_privacy))
                bundle.putExtra(mApplicationKey.url, mApi.aboutPrivacy)
                startActivity(bundle)
            }
        })

        val tvTermsAndConditions = mRootView!!.findViewById(R.id.tvInfoAppTerms) as TextView
        tvTermsAndConditions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyTerms, mAnalyticKey.keyTerms, mAnalyticKey.propAbout)
                val bundle = Intent(mContext, PrivacyAndTermsActivity::class.java)
                bundle.putExtra(mApplicationKey.tabName, mUtils.getTextCurrentLanguage(mLanguageKey.about_label_term))
                bundle.putExtra(mApplicationKey.url, mApi.aboutTerms)
                startActivity(bundle)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Set in onResume rather than at view creation, so the title is restored each time this
        // fragment returns to the front after another screen changed it.
        requireActivity().findViewById<TextView>(R.id.infoToolbarTitle).text = mUtils.getTextCurrentLanguage(mLanguageKey.about_title)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {}

    companion object {
        /**
         * The argument bundle stays empty because nothing is passed in to configure the fragment.
         */
        fun newInstance(): MyInfoFragment {
            val myFragment = MyInfoFragment()
            val args = Bundle()
            myFragment.arguments = args

            return myFragment
        }
    }
}
