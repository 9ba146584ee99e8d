/*
 * Shows a barcode string as two swipeable pages, a QR-code page and a barcode page, under a tab
 * bar. newInstance stores the barcode in the arguments, and onCreate reads it through init.
 * onCreateView inflates the layout, sends an analytics event and styles the tab indicator, and
 * onActivityCreated, which runs after the view exists, builds the pager. setupViewPager fills
 * tabTitle, links the TabLayout to the ViewPager, sets an adapter that hands the barcode to each
 * page, and then gives each tab a custom title view. mRootView, set in initInstances, is shared by
 * every later step, so none of them may run before onCreateView.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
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

import java.util.Objects

class InvoiceMainFragment : Fragment(), TabLayout.OnTabSelectedListener {

    /**
     * Holds the localized tab titles in page order. Its size is the page count the adapter
     * reports, so it must be filled before the adapter is queried.
     */
    private var tabTitle: Array<String?>? = null
    private var mBarcode: String? = null
    private var mBarcodeText: String? = null

    private var mRootView: View? = null
    private val fragmentName = javaClass.name
    private var mContext: Context? = null

    private var mAnalyticKey = AnalyticKey()
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()

    companion object {
        private val mApplicationKey = ApplicationKey()
        fun newInstance(barcode:String): InvoiceMainFragment {
            val fragment = InvoiceMainFragment()
            val arg = Bundle()
            arg.putString(mApplicationKey.barcode, barcode)
            fragment.arguments = arg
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
        val mView = inflater.inflate(R.layout.fragment_invoice_main, container, false)
        initInstances(mView, savedInstanceState)
        return mView
    }

    private fun init(savedInstanceState: Bundle?) {
        // The context comes from Contextor rather than from the host activity. It is later used to
        // inflate the tab views and to resolve the indicator colour.
        mContext = Contextor.instance.context

        if(arguments != null) {
            // The arguments must carry a barcode, because a missing or null value makes the !! in
            // the log call below throw.
            mBarcode = requireArguments().getString(mApplicationKey.barcode)
            mUtils.printLog(fragmentName, "mBarcode: ", mBarcode!!)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewPager()
    }

    private fun setupViewPager() {

        // Set up tab data.
        var jsonTabs = JSONArray()
        try {
            // Index 0 is the QR-code title and index 1 the barcode title, matching adapter
            // positions 0 and 1 below, so both lists must keep the same order.
            jsonTabs.put(0, mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_qrcode))
            jsonTabs.put(1, mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_barcode))

            // With two titles put, tabCount is 2, so tabTitle gets slots 0 and 1 and the adapter
            // reports two pages.
            val tabCount = jsonTabs.length()
            tabTitle = arrayOfNulls(tabCount)
            for (i in 0 until jsonTabs.length()) {
                tabTitle!![i] = jsonTabs.get(i).toString()
            }

            // The TabLayout is linked before the adapter exists. setupWithViewPager listens for
            // adapter changes, so the tabs are created when the adapter is assigned below.
            mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).setupWithViewPager(mRootView!!.findViewById(R.id.viewPagerRegistrationTab))
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // FragmentPagerAdapter keeps the pages it creates in childFragmentManager, so getItem is
        // called only for a position that has no page held there yet.
        mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab).adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val arg = Bundle()
                // Each call builds a fresh Bundle, so every page fragment owns its own arguments
                // while both pages carry the same barcode.
                arg.putString(mApplicationKey.barcode, mBarcode)
                return when (position) {
                    0 -> {
                        val fragment = TabQRCodeFragment()
                        fragment.arguments = arg
                        fragment
                    }
                    1 -> {
                        val fragment = TabBarcodeFragment()
                        fragment.arguments = arg
                        fragment
                    }
                    else -> {
                        throw NullPointerException()
                    }
                }
            }

            override fun getCount(): Int {
                return tabTitle!!.size
            }

            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so pages are rebuilt rather than kept.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }

        //Setup Tab Layout
        val tabsCount = mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab).adapter!!.count

        // tabsCount is read back from the adapter, which equals tabTitle's size, so each tab
        // created from the adapter gets exactly one custom view.
        for (i in 0 until tabsCount) {
            val vTab = LayoutInflater.from(mContext).inflate(R.layout.view_tab_invoice_title, null)
            val tvTitle = vTab.findViewById<TextView>(R.id.tvTabTitle)
            tvTitle.text = tabTitle!![i]
            tvTitle.setTypeface(mUtils.getTypeFace(), Typeface.BOLD)
            // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX.
            // Any other unit would scale the value a second time.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_big))
            // Tabs exist only once the adapter is set, and requireNonNull throws if the tab at i
            // is missing. The custom view carries the visible title because the adapter does not
            // override getPageTitle.
            Objects.requireNonNull(mRootView!!.findViewById<TabLayout>(R.id.registerTabMain)
                    .getTabAt(i))!!.customView = vTab
        }
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        // The event is sent every time the view is created, including when the fragment returns
        // from the back stack.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyContractBarcode, mAnalyticKey.keyContractBarcode, mAnalyticKey.propContract)

        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).addOnTabSelectedListener(this)

        // The indicator height is given in pixels.
        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).setSelectedTabIndicatorHeight(10)
        mRootView!!.findViewById<TabLayout>(R.id.registerTabMain).setSelectedTabIndicatorColor(ContextCompat.getColor(mContext!!, R.color.bg_tab_invoice_barcode))
    }


    override fun onTabSelected(tab: TabLayout.Tab) {
        // Keeps the pager in step with a tapped tab. The page index equals the tab index because
        // both come from the same adapter positions.
        mRootView!!.findViewById<ViewPager>(R.id.viewPagerRegistrationTab).currentItem = tab.position
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {}
}
