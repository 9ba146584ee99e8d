/*
 * Shows each advertisement as a ViewPager slide and reports taps on a slide by its index.
 * instantiateItem inflates a slide, loads the entry's image640 into it through Utils, and adds it
 * to the pager. The same view is returned as the page key, and destroyItem later removes it. Click
 * reporting is optional: setOnClickListener stores an ItemListClick that each slide reads only
 * when tapped, so a listener set after slides exist still gets taps.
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
import com.solbezo.customerportal.view.model.AdvertisementListModel

class AdvertisementlistAdapter(private val mContext: Context, private val mListModel: List<AdvertisementListModel>) : PagerAdapter() {
    private var mUtils = Utils()

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the inflated view itself as the page key, so a direct equality
        // check matches a view to its page.
        return view == obj
    }

    override fun getCount(): Int {
        return mListModel.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated without a parent, and the view is attached to the pager
        // explicitly a few lines below.
        val view = inflater.inflate(R.layout.view_slider_custom, null)
        val ivSlider = view.findViewById<View>(R.id.ivSlider) as ImageViewListItem
        mUtils.glideSetupViewUrl(mListModel[position].image640.toString(), ivSlider)
        (container as ViewPager).addView(view, 0)
        ivSlider.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The listener is looked up at tap time, and a tap with no listener set does
                // nothing. The reported value is this page's position, captured when the page was
                // built.
                if (onClickListener !=null){
                    onClickListener!!.getListPosition(position)
                }
            }
        })
        return view
    }

    private var onClickListener: ItemListClick? =null

    interface ItemListClick{
        fun getListPosition(position: Int)
    }

    /**
     * This removes the exact view that instantiateItem added for this page, relying on the same
     * ViewPager cast.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    fun setOnClickListener(onClickListener: ItemListClick){
        this.onClickListener = onClickListener
    }
}
