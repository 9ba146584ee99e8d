/*
 * Shows a unit's repair screens as a two-tab pager: one tab creates a repair task and the other
 * lists repair history. onCreate reads the unit and project ids from the arguments. onCreateView
 * inflates the layout and styles the tab strip. onActivityCreated then builds the titles, the
 * adapter and the custom tab views, relying on mRootView having been set in onCreateView. Tapping
 * a tab moves the pager, and only the history tab receives the ids.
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
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.google.android.material.tabs.TabLayout

import org.json.JSONArray
import org.json.JSONException

class MyUnitRepairMainFragment : Fragment(), TabLayout.OnTabSelectedListener {

    private val fragmentName = this::class.java.name
    private var mRootView: View? = null
    /**
     * Filled in setupViewPager, and its size is the adapter's page count.
     */
    private var tabTitle: Array<String?>? = null
    private val mLanguageKey = LanguageKey()
    private val mUtils = Utils()
    private var mContext: Context? = null

    private var mUnitId: String? = null
    private var mProjectId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fix_main, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        // This context comes from the Contextor singleton, not the host activity, and is used for
        // inflation, colours and text size.
        mContext = Contextor.getInstance().getContext()
        // When the fragment is built without newInstance, both ids stay null.
        if (arguments != null) {
            mUnitId = arguments?.getString(mApplicationKey.unit_id)
            mProjectId = arguments?.getString(mApplicationKey.projectId)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so the many mRootView!! calls in setupViewPager depend on
        // that order.
        setupViewPager()
    }

    private fun setupViewPager() {
        // Titles are stored at indexes 0 and 1 and copied into tabTitle, so there are always two
        // pages.
        var registerTab = JSONArray()
        try {
            registerTab.put(0, mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_repairetask))
            registerTab.put(1, mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_repairehistory))
            tabTitle = arrayOfNulls(registerTab.length())
            for (i in 0 until registerTab.length()){
                tabTitle!![i] = registerTab.get(i).toString()
            }
            val registrationTabLayout = mRootView!!.findViewById<TabLayout>(R.id.registerTabMain)
            // The strip is linked before an adapter exists; its tabs are created when the adapter
            // is assigned below.
            registrationTabLayout!!.setupWithViewPager(mRootView!!.findViewById(R.id.viewPagerRegistrationTab))
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab).adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // Position 0 gets a create-task fragment with no arguments, position 1 gets the list
            // fragment with the ids, and any other position throws.
            override fun getItem(position: Int): Fragment {
                val args = Bundle()
                args.putString(mApplicationKey.unit_id, mUnitId)
                args.putString(mApplicationKey.projectId, mProjectId)

                when (position) {
                    0 -> return TabRepairCreateTaskFragment()
                    1 -> {
                        val fragment = TabRepairListFragment()
                        fragment.arguments = args
                        return fragment
                    }
                    else -> throw NullPointerException()
                }
            }

            override fun getCount(): Int {
                // Equals the number of titles, which is 2.
                return tabTitle?.size!!
            }

            override fun getItemPosition(`object`: Any): Int {
                // Returning POSITION_NONE makes ViewPager rebuild every page whenever
                // notifyDataSetChanged is called.
                return PagerAdapter.POSITION_NONE
            }
        }

        // Each tab gets the view_tab_title layout with its title, typeface and size; getTabAt(i)
        // depends on the tabs created when the adapter was set.
        for (i in 0 until mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab)!!.adapter!!.count) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_tab_title, null, false)
            val mTabTitle: TextView = view.findViewById(R.id.tvTabTitle) as TextView
            mTabTitle.text = tabTitle!![i]
            mTabTitle.typeface = mUtils.getTypeFace()
            // The size is stored as an integer resource and converted to a float, which the
            // textSize setter reads as scaled pixels.
            mTabTitle.textSize =  mContext!!.resources.getInteger(R.integer.txt_normal).toFloat()
            mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).getTabAt(i)!!.customView = view

        }
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        // Init 'View' instance(s) with rootView.findViewById here
        mRootView = rootView
        // Despite its name, this holds the TabLayout, not the pager.
        val viewPagerRegistrationTab = mRootView!!.findViewById<TabLayout>(R.id.registerTabMain)
        viewPagerRegistrationTab.addOnTabSelectedListener(this)
        // The indicator height is given in pixels.
        viewPagerRegistrationTab.setSelectedTabIndicatorHeight(10)
        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).setSelectedTabIndicatorColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Moves the pager to the page at the tapped tab's position.
        mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab).currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * onCreate calls this only when saved state exists; it restores nothing.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    companion object {
        private val mApplicationKey = ApplicationKey()

        /**
         * Stores both ids under the same ApplicationKey names that init reads back.
         */
        fun newInstance(unitId: String, projectId: String): MyUnitRepairMainFragment {
            val args = Bundle()
            args.putString(mApplicationKey.unit_id, unitId)
            args.putString(mApplicationKey.projectId, projectId)
            val fragment = MyUnitRepairMainFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
