/*
 * Shows the "about this app" screen. The app version is displayed beneath a localized label, and
 * the activity toolbar gets the same localized title. Labels are filled once when the view is
 * created, while the toolbar title is set again on every resume.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils

class AppVersionFragment : Fragment() {

    companion object {

        /**
         * No arguments are read by this fragment, so the bundle stays empty.
         */
        fun newInstance(): AppVersionFragment {
            val fragment = AppVersionFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private var mContext: Context? = null
    private val fragmentName = javaClass.name
    private var mApi = Api()
    private var mRootView: View? = null
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApplicationKey = ApplicationKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)

        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_app_version, container, false).also {
            initInstances(it, savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting the title in onResume restores it whenever this fragment comes back into view.
        // requireActivity throws if the fragment is not attached at that point.
        requireActivity().findViewById<TextView>(R.id.infoToolbarTitle)
            .text = mUtils.getTextCurrentLanguage(mLanguageKey.about_label_thisapp)


    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context

    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        mRootView = rootView

        // Uses the same localized string as the toolbar title.
        mRootView!!.findViewById<TextView>(R.id.tvAppVersionLabel).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.about_label_thisapp)
        // The version shown is a fixed literal and is not read from the installed package.
        mRootView!!.findViewById<TextView>(R.id.tvAppVersion).text = "1.5.1"

    }


}
