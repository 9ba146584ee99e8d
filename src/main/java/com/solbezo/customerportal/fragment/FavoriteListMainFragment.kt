/*
 * Builds a two-tab favorites screen in which a TabLayout is linked to a ViewPager: one tab holds
 * the favorite project list and the other the favorite unit list. onCreateView inflates the
 * layout, takes mContext from Contextor, sends an analytics event and styles the tab indicator.
 * onActivityCreated then builds the localized tab titles, links the tabs to the pager, sets the
 * adapter and replaces each tab's view with a custom title view. The order matters: tabs exist
 * only after the adapter is set, and the title loop reads them by index.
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
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.google.android.material.tabs.TabLayout

import org.json.JSONArray
import org.json.JSONException

class FavoriteListMainFragment : Fragment(), TabLayout.OnTabSelectedListener {
    private var mContext: Context? = null
    private var mRootView: View? = null
    private val mUtils: Utils = Utils()
    private val mApplicationKey: ApplicationKey = ApplicationKey()
    private val mAnalyticKey: AnalyticKey = AnalyticKey()
    private val mLanguageKey: LanguageKey = LanguageKey()
    /**
     * Localized tab titles. getCount and the custom tab views both read this array, so it must be
     * filled before the adapter is attached.
     */
    private var tabTitle: Array<String?>? = null

    companion object {
        fun newInstance() =
            FavoriteListMainFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        savedInstanceState?.let{
            this.onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.fragment_invoice_main, container, false)
        mContext = Contextor.getInstance().getContext()
        initInstances(view!!, savedInstanceState)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewPager()
    }

    private fun setupViewPager() {
        // The JSONArray is used as an ordered list; put(index, value) declares JSONException,
        // which the catch covers.
        val mArrayTab = JSONArray()
        try {
            mArrayTab.put(0, mUtils.getTextCurrentLanguage(mLanguageKey.favourite_label_project))
            mArrayTab.put(1, mUtils.getTextCurrentLanguage(mLanguageKey.favourite_label_unit))

            // With two labels, length() is 2, so tabTitle gets indices 0 and 1, matching the two
            // cases in getItem.
            tabTitle = arrayOfNulls(mArrayTab.length())
            for (i in 0 until mArrayTab.length()) {
                tabTitle!![i] = mArrayTab[i].toString()
            }
            // Linking happens before setAdapter. TabLayout then builds its tabs from the adapter
            // when it is attached below.
            mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).setupWithViewPager(mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val adapter: FragmentPagerAdapter = object : FragmentPagerAdapter(childFragmentManager) {
            // Each call creates a fresh fragment. FragmentPagerAdapter only calls it for pages not
            // already held in childFragmentManager.
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> { TabFavoriteProjectListFragment() }
                    1 -> { TabFavProjectUnitListFragment() }
                    else -> { throw NullPointerException() }
                }
            }

            override fun getCount(): Int {
                return tabTitle!!.size
            }

            // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so pages
            // are rebuilt instead of reused.
            override fun getItemPosition(obj: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab).setAdapter(adapter)

        // This equals tabTitle.size, which is also the number of tabs TabLayout created from the
        // adapter. getTabAt(i)!! below relies on that.
        val count: Int = mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab).getAdapter()!!.count

        for (i in 0 until count) {
            // The custom view replaces the tab's default text; the adapter supplies no page
            // titles.
            val tabHeader: View = LayoutInflater.from(mContext).inflate(R.layout.view_tab_title,null)
            val title = tabHeader.findViewById<TextView>(R.id.tvTabTitle)
            title.text = tabTitle!![i]
            title.typeface =  mUtils.getTypeFace()
            mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).getTabAt(i)!!.setCustomView(tabHeader)
        }
    }
    private fun init(savedInstanceState: Bundle?) {}

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    /**
     * Keeps the pager in step with a tapped tab.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab).currentItem = tab.position
    }

    private fun initInstances(rootView: View,savedInstanceState: Bundle?) {
        mRootView = rootView
        // The event fires every time the view is created, including on returning to this screen.
        mUtils.sendAnalytics(requireActivity(),mAnalyticKey.keyFavorite,mAnalyticKey.keyFavorite,mAnalyticKey.propFavorite)
        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).addOnTabSelectedListener(this)
        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).setSelectedTabIndicatorHeight(10)
        // mContext is assigned in onCreateView just before this call; the !! here depends on that
        // order.
        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).setSelectedTabIndicatorColor(ContextCompat.getColor(mContext!!,R.color.bg_tab_invoice_barcode))
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }
}
