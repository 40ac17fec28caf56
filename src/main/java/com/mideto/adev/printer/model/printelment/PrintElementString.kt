/*
 * Holds one text element of a printout and serializes it to a JsonObject. The no-argument
 * constructor sets the string content type and the "{0}" Format. The full constructor delegates to
 * it, then fills index, font, alignment, content and wrapping, so Format keeps that default.
 * ToJObject copies the fields under lowercase keys.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign

class PrintElementString : PrintElementAbstract {
    var Format: String = ""
    var WordWrap: Boolean = false

    constructor() : super() {
        this.contentType = EnumContentType.STRING.value
        this.Format = "{0}"
    }

    constructor(
        index: Int,
        content: String,
        font: String? = null,
        textAlign: EnumTextAlign = EnumTextAlign.CENTER,
        wordWrap: Boolean = false
    ) : this() {
        this.contentType = EnumContentType.STRING.value
        this.index = index
        this.contentFont = font
        // Keeps the enum's value, not the enum, and is CENTER unless a caller passes another.
        this.textAlign = textAlign.value
        this.content = content
        this.WordWrap = wordWrap
    }
    override fun ToJObject(): JsonObject {
        val jobj = JsonObject()

        jobj.addProperty("index", this.index)
        jobj.addProperty("contenttype", this.contentType)
        jobj.addProperty("textalign", this.textAlign)
        jobj.addProperty("contentfont", this.contentFont)
        jobj.addProperty("content", this.content.toString())
        jobj.addProperty("datamember", this.dataMember)
        jobj.addProperty("format", this.Format)
        return jobj
    }



}
