package com.solbezo.customerportal.view.custom_wiget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * A full-screen gallery image that zooms with a two-finger pinch, about the fingers' midpoint, from
 * the size the layout gives it up to [maxScale] times that.
 */
class ZoomableImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val maxScale = 4f
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The first pinch starts from the matrix the layout's scale type drew with.
            if (scaleType != ScaleType.MATRIX) {
                val fitted = Matrix(imageMatrix)
                scaleType = ScaleType.MATRIX
                imageMatrix = fitted
            }
            val factor = (scale * detector.scaleFactor).coerceIn(1f, maxScale) / scale
            scale *= factor
            imageMatrix = Matrix(imageMatrix).apply { postScale(factor, factor, detector.focusX, detector.focusY) }
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A pinch is kept from the pager, which would take a sideways spread as a page swipe.
        parent?.requestDisallowInterceptTouchEvent(event.pointerCount > 1)
        scaleDetector.onTouchEvent(event)
        return true
    }
}
