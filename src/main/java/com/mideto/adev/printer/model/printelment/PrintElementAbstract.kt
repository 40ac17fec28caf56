/*
 * Base for printable elements, holding shared index, type, alignment, content and font; subclasses
 * override ToJObject, which here returns an empty object.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject

open class PrintElementAbstract {
    var contentType = 0
    var textAlign = 0
    var index = 0
    open var content: Any = ""
    /**
     * 内容字体
     */
    var contentFont: String? = null
    /**
     * 打印内容成员字段
     */
    var dataMember: String = ""

    open fun ToJObject(): JsonObject {
        return JsonObject()
    }
}
