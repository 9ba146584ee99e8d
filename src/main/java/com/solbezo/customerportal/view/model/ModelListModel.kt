/*
 * Carries one model listing: type, area, room and parking counts, price, title, image references
 * and project type, all nullable strings. Kotlin callers can fill most fields through the set...
 * functions, which write the same fields as plain assignment. title, imageOriginal, image1024 and
 * image340 have no such function and are set directly.
 */
package com.solbezo.customerportal.view.model

import com.solbezo.customerportal.view.viewholder.BaseTypeItem

class ModelListModel(type: Int) : BaseTypeItem(6) {
    var modelId: String? = null
    var modelType: String? = null
    var modelArea: String? = null
    var bedRoom: String? = null
    var bathRoom: String? = null
    var livingroom: String? = null
    var caramount: String? = null
    var price: String? = null
    var title: String? = null
    var imageOriginal: String? = null
    var image1024: String? = null
    var image640: String? = null
    var image340: String? = null
    var modelProjectType: String? = null

    // Java-style forms the callers use (model.setModelId(...))
    @JvmName("getModelIdOf") fun getModelId(): String? = modelId
    /**
     * getModelId above returns modelId unchanged. It and these setters carry ...Of JVM names
     * because the properties already own the plain accessor names on the JVM.
     */
    @JvmName("setModelIdOf") fun setModelId(value: String?) { modelId = value }
    @JvmName("setModelTypeOf") fun setModelType(value: String?) { modelType = value }
    @JvmName("setModelAreaOf") fun setModelArea(value: String?) { modelArea = value }
    @JvmName("setBedRoomOf") fun setBedRoom(value: String?) { bedRoom = value }
    @JvmName("setBathRoomOf") fun setBathRoom(value: String?) { bathRoom = value }
    @JvmName("setLivingroomOf") fun setLivingroom(value: String?) { livingroom = value }
    @JvmName("setCaramountOf") fun setCaramount(value: String?) { caramount = value }
    @JvmName("setPriceOf") fun setPrice(value: String?) { price = value }
    @JvmName("setImage640Of") fun setImage640(value: String?) { image640 = value }
    @JvmName("setModelProjectTypeOf") fun setModelProjectType(value: String?) { modelProjectType = value }
}
