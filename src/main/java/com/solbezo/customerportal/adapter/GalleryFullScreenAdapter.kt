/*
 * Pages through gallery entries full screen. Each page holds a ZoomableImageView loaded from the
 * entry's original image, plus a caption. instantiateItem inflates gallery_card, starts a Glide
 * bitmap load, sets the caption according to mFromHotdeal, and adds the page to the container. The
 * page view is also the key object: isViewFromObject matches it by identity, and destroyItem
 * removes it.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ZoomableImageView
import com.solbezo.customerportal.view.model.GalleryModel

class GalleryFullScreenAdapter(
    private val mContext: Context,
    private val listModel: List<GalleryModel>,
    private val mFromHotdeal: Boolean
) : PagerAdapter() {

    private val TAG = javaClass.name

    private var mUtils = Utils()

    override fun getCount(): Int {
        return listModel.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        mUtils = Utils()

        // Passing the container supplies layout params, but attachToRoot is false, so the explicit
        // addView below is the only attachment.
        val view: View = inflater.inflate(R.layout.gallery_card, container, false)
        val ivGalleryItem: ZoomableImageView = view.findViewById(R.id.ivGalleryItem)
        val tvGalleryItem: TextView = view.findViewById(R.id.tvGalleryItem)

        // The image is loaded as a Bitmap into a target and handed over with setImageBitmap, so it
        // appears only after the asynchronous load finishes. Only onResourceReady is handled, so
        // the view stays empty if the load fails.
        Glide.with(mContext).asBitmap().load(listModel[position].original).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ivGalleryItem.setImageBitmap(resource)
            }
        })

        mUtils.printLog("Galley FullScreenAdapter", "from hotdeal", mFromHotdeal.toString())
        // Pages opened from a hot deal hide the caption. Otherwise the caption is shown and set to
        // the entry's title, and because both branches set visibility, it depends only on
        // mFromHotdeal.
        if (mFromHotdeal) {
            tvGalleryItem.visibility = View.GONE
        } else {
            tvGalleryItem.visibility = View.VISIBLE
            tvGalleryItem.text = listModel[position].title
        }

        container.addView(view)
        return view
    }

    /**
     * This removes the view that instantiateItem returned for this page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
    }
}
