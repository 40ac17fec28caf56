/*
 * Wraps a printer command as an element whose content is stored as an Int in _content, and
 * serializes index, type, alignment and that value to JSON.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumPrintCommand

class PrintElementCommand : PrintElementAbstract {

    private var _content = 0

    var CommandParameter: Map<String, String>? = null

    override var content: Any
        get() = _content
        set(value) {
            // Any value that isn't an Int throws ClassCastException here.
            _content = value as Int
        }

    /// <summary>
    /// 构造打印命令
    /// </summary>
    /// <param name="index">顺序和加入打印集中先后顺序相关</param>
    /// <param name="cmd">命令种类</param>
    /// <param name="param">命令执行时环境参数</param>
    constructor(index: Int, cmd: EnumPrintCommand, param: Map<String, String>? = null) {
        this.index = index
        // Goes through the overridden setter, so the command's value lands in _content.
        content = cmd.value
        // A null param becomes an empty map, so this constructor always leaves CommandParameter
        // non-null.
        CommandParameter = param ?: emptyMap()
        contentType = EnumContentType.COMMAND.value
    }
    /**
     * Leaves index, contentType and _content at their defaults of 0.
     */
    constructor() :super() {
    }

    override fun ToJObject(): JsonObject {
        val data = JsonObject()
        data.addProperty("index", index)
        data.addProperty("contenttype", contentType)
        data.addProperty("textalign", textAlign)
        // CommandParameter is not written to the JSON.
        data.addProperty("content", _content)
        return data
    }
}
