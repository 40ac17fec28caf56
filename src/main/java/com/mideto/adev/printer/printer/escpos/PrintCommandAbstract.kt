package com.mideto.adev.printer.printer.escpos

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IAlignment
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IBarCode
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IDrawer
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontMode
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontWidth
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IImage
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IInitializePrint
import com.mideto.adev.printer.printer.escpos.iepsoncommands.ILineHeight
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IPaperCut
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IQrCode

/**
 * 基础打印部分
 * */
@Suppress("PropertyName")
abstract class PrintCommandAbstract {

    /** 初始化打印机 */
    lateinit var initializePrintCmd: IInitializePrint

    /** 宽字模式 */
    lateinit var fontWidthCmd: IFontWidth

    /** Font Mode */
    lateinit var fontModeCmd: IFontMode

    /** 对齐模式 */
    lateinit var alignmentCmd: IAlignment

    /** 行高模式 */
    lateinit var lineHeightCmd: ILineHeight

    /** 打印分隔符 */
    abstract fun separator(separatorChar: Char = '-'): ByteArray

    /** 图像打印命令 */
    lateinit var imageCmd: IImage

    /** 二维码打印命令 */
    lateinit var qrCodeCmd: IQrCode

    /** 条形码打印命令 */
    lateinit var barCodeCmd: IBarCode

    /** 纸张切割打印命令 */
    lateinit var paperCutCmd: IPaperCut

    /** 开钱箱 打印命令 */
    lateinit var drawerCmd: IDrawer

    /** 非重叠打印分隔符的列*/
    var colsNormal: Int = 0

    /** 重叠打印分隔符的列 */
    var colsCondensed: Int = 0

    /** 扩展打印字体非重叠打印分隔符的列数*/
    var colsExpanded: Int = 0
}
