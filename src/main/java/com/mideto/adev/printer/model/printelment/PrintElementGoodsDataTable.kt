/*
 * Specializes the table element for goods tables: each constructor sets contentType to GOODS_TABLE
 * after the base constructor runs, overriding whatever the base assigned, and ToJObject writes
 * index, type, both alignments, data member, header and separator flags, fonts and the column
 * config.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign

class PrintElementGoodsDataTable : PrintElementTable {

    ///<summary>
    /// 合并列名
    ///</summary>
    var SpanColumnName: String? = null

    constructor(index: Int, table: ArrayList<JsonObject>, printHead: Boolean = true, headFont: String? = null, headTextAlign: EnumTextAlign = EnumTextAlign.CENTER, bodyFont: String? = null, bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT) : super(index, table, printHead, headFont, headTextAlign, bodyFont, bodyTextAlign){
        contentType = EnumContentType.GOODS_TABLE.value
    }

    /**
     * isGoodsPackageDetail goes into the same base argument position that the first constructor
     * fills with printHead; config is then kept as DataStruct.
     */
    constructor(index: Int, data: ArrayList<JsonObject>, config: ArrayList<JsonObject>, isGoodsPackageDetail: Boolean = true, headFont: String? = null, headTextAlign: EnumTextAlign = EnumTextAlign.CENTER, bodyFont: String? = null, bodyTextAlign: EnumTextAlign = EnumTextAlign.LEFT) : super(index, data, isGoodsPackageDetail, headFont, headTextAlign, bodyFont, bodyTextAlign) {
        contentType = EnumContentType.GOODS_TABLE.value
        this.DataStruct = config
    }


    constructor()  : super(){
        contentType = EnumContentType.GOODS_TABLE.value
    }

    override fun ToJObject(): JsonObject {
        val gson: Gson = Gson()
        val data = JsonObject()
        data.addProperty("index", index)
        data.addProperty("contenttype", contentType)
        // Alignments are written as their enum values, not names.
        data.addProperty("headtextalign", HeadTextAlign.value)
        data.addProperty("bodytextalign", BodyTextAlign.value)
        data.addProperty("datamember", dataMember)
        data.addProperty("printhead", PrintHead)
        data.addProperty("printseparatorline", PrintSeparatorLine)
        data.addProperty("headfont", HeadFont)
        data.addProperty("bodyfont", BodyFont)
        // Gson turns DataStruct into a string, so config appears as an escaped JSON string rather
        // than a nested array; SpanColumnName is not written.
        data.addProperty("config", gson.toJson(DataStruct))
        return data
    }
}
