/*
 * Carries one gallery entry: a title and four nullable image references, one original and three
 * named sizes, each null until set.
 */
package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

class GalleryModel(type: Int) : BaseTypeItem(5) {
    var title: String? = null
    var original: String? = null
    var image1024: String? = null
    var image640: String? = null
    var image340: String? = null

    // Java-style forms the callers use (model.setTitle(...))
    @JvmName("setTitleOf") fun setTitle(value: String?) { title = value }
    @JvmName("setOriginalOf") fun setOriginal(value: String?) { original = value }
    @JvmName("setImage1024Of") fun setImage1024(value: String?) { image1024 = value }
    @JvmName("setImage640Of") fun setImage640(value: String?) { image640 = value }
    @JvmName("setImage340Of") fun setImage340(value: String?) { image340 = value }
}
