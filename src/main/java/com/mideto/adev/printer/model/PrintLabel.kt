/*
 * Describes a label print job: printer name, label size, orientation, offset, image size, default
 * font size, and lists of goods items and extra elements.
 */
package com.mideto.adev.printer.model

import com.mideto.adev.printer.model.enum_.EnumFontSize

class PrintLabel {
    /**
     * 打印机名称
     */
    var printname: String? = null
    /**
     * 标签宽度
     */
    var Width = 60.0
    /**
     * 标签高度
     */
    var Height = 60.0
    var Landscape = true
    var Offset = 0.09
    var Image_Width = 170
    var Image_Height = 60
    var items = ArrayList<PrintLabelItem>()
    var DefaultSize = EnumFontSize.NORMAL.value
    var others = ArrayList<LabelItem>()

    /**
     * Overwrites every layout field except printname and the two lists, giving a 40 by 30 portrait
     * label with SMALL font (10) and no offset.
     */
    fun setModel_40() {
        Landscape = false
        Width = 40.0
        Height = 30.0
        Image_Width = 170
        Image_Height = 55
        DefaultSize = EnumFontSize.SMALL.value
        Offset = 0.0
    }
}
