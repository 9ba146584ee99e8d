// Stand-in for CirclePageIndicator of the ViewPagerIndicator library, which no reachable registry
// serves. Written from the app's calls (GalleryFullScreenFragment, GalleryThumbnailFullScreenFragment):
// one dot per page of the ViewPager, the current page's dot filled.
package com.viewpagerindicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class CirclePageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var viewPager: ViewPager? = null
    private var currentItem = 0
    private val radius = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = radius / 3
    }
    private val pageCountObserver = object : DataSetObserver() {
        override fun onChanged() {
            requestLayout()
            invalidate()
        }
    }

    /** Follows [viewPager]: its page count (also when its adapter's data change) and its page. */
    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        // A pager without an adapter is accepted here and then draws nothing, while the library's
        // setViewPager throws IllegalStateException.
        viewPager.adapter?.registerDataSetObserver(pageCountObserver)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentItem = position
                invalidate()
            }
        })
        currentItem = viewPager.currentItem
        invalidate()
    }

    fun setCurrentItem(item: Int) {
        // With no pager bound, this only moves the filled dot, where the library throws
        // IllegalStateException.
        viewPager?.currentItem = item
        currentItem = item
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = viewPager?.adapter?.count ?: 0
        val width = paddingLeft + paddingRight + (radius * 3 * count).toInt()
        val height = paddingTop + paddingBottom + (radius * 3).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = viewPager?.adapter?.count ?: return
        val step = radius * 3
        val left = paddingLeft + (width - paddingLeft - paddingRight - step * (count - 1)) / 2f
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until count) {
            paint.style = if (i == currentItem) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(left + i * step, y, radius, paint)
        }
    }
}
