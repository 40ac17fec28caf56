package com.mideto.adev.printer.model.printelment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.mideto.adev.printer.model.enum_.EnumContentType

/**
 * 图像块
 */
class PrintElementImageBlock : PrintElementAbstract {
    /**
     *图像块坐标X
     */
    var X = 0f
    var Y = 0f
    /**
     * 图像块高度
     */

    var Height = 0
    /**
     * 图像块宽度
     */
    var Width = 0

    /**
     * Every constructor ends here, so contentType is always IMAGE_BLOCK; X, Y, Width and Height
     * stay 0 until assigned.
     */
    constructor() : super() {
        contentType = EnumContentType.IMAGE_BLOCK.value
    }

    /**
     * A file that is missing or can't be decoded leaves the content empty.
     */
    constructor(imgPath: String) : this() {
        BitmapFactory.decodeFile(imgPath)?.let { content = it }
    }

    constructor(image: Bitmap) : this() {
        content = image
    }

}
