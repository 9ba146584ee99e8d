/*
 * Hosts the login and register screens as two pages of a ViewPager under a tab bar. newInstance
 * passes an empty argument bundle, and onCreate takes the shared context from Contextor.
 * onCreateView inflates the layout and styles the tab indicator, and onActivityCreated then calls
 * setupViewPager once the view exists. setupViewPager fills tabTitle from localized texts, links
 * the TabLayout to the pager, installs an adapter that creates a LoginFragment or a
 * RegisterFragment per position, and puts a custom title view on each tab. Tab taps move the pager
 * through onTabSelected.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.google.android.material.tabs.TabLayout

import org.json.JSONArray
import org.json.JSONException

import java.util.Objects

class LoginMainFragment : Fragment(), TabLayout.OnTabSelectedListener {

    private var mRootView: View? = null
    private val fragmentName = javaClass.name
    private var mContext: Context? = null

    private val mLanguageKey = LanguageKey()
    private var mUtils = Utils()

    /**
     * Holds the localized titles in page order, login first and register second. Its size sets the
     * adapter's page count.
     */
    private var tabTitle: Array<String?>? = null

    companion object {
        fun newInstance(): LoginMainFragment {
            val fragment = LoginMainFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (null != savedInstanceState) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mView = inflater.inflate(R.layout.fragment_login_main, container, false)
        initInstances(mView, savedInstanceState)
        return mView
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.instance.context
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupViewPager()
    }

    private fun setupViewPager() {

        // Set up tab data.
        var jsonTabs = JSONArray()
        try {
            // The title order here must match getItem, where index 0 is the login page and index 1
            // the register page.
            jsonTabs.put(0, mUtils.getTextCurrentLanguage(mLanguageKey.button_login))
            jsonTabs.put(1, mUtils.getTextCurrentLanguage(mLanguageKey.button_register))

            val tabCount = jsonTabs.length()
            tabTitle = arrayOfNulls(tabCount)
            for (i in 0 until jsonTabs.length()) {
                tabTitle!![i] = jsonTabs.get(i).toString()
            }

            // Linking happens before the adapter is set. The TabLayout listens for the adapter
            // change and builds its tabs when the adapter is assigned below.
            mRootView!!.findViewById<TabLayout>(R.id.registerTabMain)!!.setupWithViewPager(mRootView!!.findViewById(R.id.viewPagerRegistrationTab))


        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // Pages live in childFragmentManager, so they are scoped to this fragment, and getItem
        // runs only for positions that have no page held there yet.
        mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab)!!.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getCount(): Int {
                // With two titles this returns 2, so only positions 0 and 1 are ever requested.
                return tabTitle!!.size
            }

            override fun getItem(position: Int): Fragment? {
                return when (position) {
                    0 -> LoginFragment()
                    1 -> RegisterFragment()
                    else -> null
                }
            }

            // Returning POSITION_NONE for every object makes the pager drop and recreate its pages
            // whenever the adapter is notified of a change.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }


        }


        //Setup Tab Layout
        val typeFace = mUtils.getTypeFace()

        // The count is read back from the adapter, so the loop covers exactly the tabs built from
        // it.
        val tabsCount = mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab)!!.adapter!!.count

        // The typeface fetched just above is shared by every tab title view, not fetched once per
        // tab.
        for (i in 0 until tabsCount) {
            val vTab = LayoutInflater.from(mContext).inflate(R.layout.view_tab_title, null)
            val tvTitle = vTab.findViewById<TextView>(R.id.tvTabTitle)
            tvTitle.text = tabTitle!![i]
            tvTitle.typeface = typeFace


            // requireNonNull throws if the tab at i was not created. The custom view supplies the
            // visible title because the adapter does not override getPageTitle.
            Objects.requireNonNull(mRootView!!.findViewById<TabLayout>(R.id.registerTabMain)
                    .getTabAt(i))!!.customView = vTab
        }


    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        mRootView = rootView

        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).addOnTabSelectedListener(this)

        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).setSelectedTabIndicatorHeight(10)
        // The colour is resolved through mContext, so init must already have set it in onCreate,
        // which runs before onCreateView.
        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).setSelectedTabIndicatorColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Moves the pager to the tapped tab, since tab and page indices share the same order.
        mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab).currentItem = tab.position
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {}
}
