package com.solbezo.customerportal.view.custom_wiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The image of a list item, slider page or detail cover, declared in layouts; Glide loads into it.
 */
class ImageViewListItem(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
