/*
 * Describes a table element whose rows are JsonObjects held in the inherited content field, along
 * with header and body styling. Only the full constructor sets the table content type. It also
 * routes the body font and alignment into the inherited contentFont and textAlign, leaving
 * BodyFont and BodyTextAlign at their defaults.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign

import java.util.ArrayList

open class PrintElementTable : PrintElementAbstract {
    var PrintHead: Boolean = true
    var HeadFont: String? = null
    var HeadTextAlign: EnumTextAlign = EnumTextAlign.LEFT
    var BodyFont: String? = null
    var BodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT
    var PrintSeparatorLine: Boolean = true
    /**
     * Neither constructor fills this, so it starts as an empty list.
     */
    var DataStruct: ArrayList<JsonObject> = ArrayList()

    constructor() : super()
    {

    }

    constructor(
        index: Int,
        table: ArrayList<JsonObject>,
        printHead: Boolean = true,
        headFont: String? = null,
        headTextAlign: EnumTextAlign = EnumTextAlign.CENTER,
        bodyFont: String? = null,
        bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT
    ) : this() {
        this.index = index
        this.content = table

        this.contentType = EnumContentType.TABLE.value
        this.PrintHead = printHead
        this.HeadTextAlign = headTextAlign
        this.HeadFont = headFont

        this.contentFont = bodyFont
        this.textAlign = bodyTextAlign.value
    }



}
