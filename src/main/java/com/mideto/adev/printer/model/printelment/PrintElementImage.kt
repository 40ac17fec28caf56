/*
 * Image element built from a Bitmap or from a file path; the path constructor decodes the file
 * with BitmapFactory and delegates to the Bitmap constructor, which delegates to the no-argument
 * one that sets the IMAGE type.
 */
package com.mideto.adev.printer.model.printelment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType

class PrintElementImage : PrintElementAbstract {
    var _imgPath: String? = null
    constructor() : super() {
        contentType = EnumContentType.IMAGE.value
    }

    /// <summary>
    /// 按文件路径添加图片
    /// </summary>
    constructor(index: Int, imgPath: String) : this(index, BitmapFactory.decodeFile(imgPath)) {
        // Assigned only after the delegated constructors finish, so _imgPath stays null for
        // elements built directly from a Bitmap.
        _imgPath = imgPath
    }

    /// <summary>
    /// 添加图片
    /// </summary>
    constructor(index: Int, image: Bitmap) : this() {
        this.index = index
        content = image
    }

    /**
     * The bitmap itself is not serialized; only index, type, alignment and data member are
     * written.
     */
    override fun ToJObject(): JsonObject {
        val data = JsonObject()
        data.addProperty("index", index)
        data.addProperty("contenttype", contentType)
        data.addProperty("textalign", textAlign)
        data.addProperty("datamember", dataMember)
        return data
    }
}
