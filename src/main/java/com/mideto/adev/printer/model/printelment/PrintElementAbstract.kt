package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject

open class PrintElementAbstract {
    var ContentType = 0
    var TextAlign = 0
    var Index = 0
    open var Content: Any = ""
    /**
     * 内容字体
     */
    var ContentFont: String? = null
    /**
     * 打印内容成员字段
     */
    var DataMember: String = ""

    /**
     * The base writes nothing; subclasses override this to add their own fields.
     */
    open fun ToJObject(): JsonObject {
        val data = JsonObject()
        return data
    }
}
