/*
 * Pages a ViewPager through project images, with one page per ProjectListModel showing its
 * image640 address, which Utils.glideSetupViewUrl loads. Each page's inflated view is both added
 * to the pager and returned as that page's key. That is why isViewFromObject compares the two
 * directly, and why destroyItem removes the key as a view.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem
import com.solbezo.customerportal.view.model.ProjectListModel

class SliderAdapter(
    private val mContext: Context,
    private val mListModel: List<ProjectListModel>
) : PagerAdapter() {

    private var mUtils : Utils = Utils()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return mListModel.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the view is attached only by the addView call further down.
        val view : View = layoutInflater.inflate(R.layout.view_slider_custom, null)

        val imageViewListItem : ImageViewListItem = view.findViewById(R.id.ivSlider) as ImageViewListItem

        // Read by position, so position must lie within mListModel, whose size getCount reports.
        val imagePah : String = mListModel[position].image640.toString()

        mUtils.glideSetupViewUrl(imagePah, imageViewListItem)

        val pumpkinPager: ViewPager = container as ViewPager
        pumpkinPager.addView(view, 0)
        return view
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val pumpkinPager : ViewPager = container as ViewPager
        // Removes the same view that instantiateItem returned for this position.
        pumpkinPager.removeView(`object` as View)
    }

    interface SliderOnclickListener{
        fun getListItemPosition(position : Int)
    }
}
