/*
 * Turns a list of receipt print elements and a data map into one ESC/POS byte buffer. Subclasses
 * supply the _command builder and the dicSeparator entries. createPrintByteData clears the
 * builder, walks printItems in order and dispatches each one by content type to the string, image,
 * command or goods-table printer, then ends the job and stores the bytes in _buffer. Alignment,
 * bold and width stay in effect in the command stream between elements, so most handlers call
 * setDefaultTextSetting first. Images are made gray and then reduced to pure black and white
 * before they are sent.
 */
package com.mideto.adev.printer.printer.escpos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.google.gson.JsonObject
import com.mideto.adev.printer.PrinterAbstract
import com.mideto.adev.printer.model.Font
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumPrintCommand
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.model.enum_.EnumReceiptPaperSize
import com.mideto.adev.printer.model.enum_.EnumTextAlign
import com.mideto.adev.printer.model.printelment.PrintElementCommand
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable
import com.mideto.adev.printer.model.printelment.PrintElementImage
import com.mideto.adev.printer.model.printelment.PrintElementString
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos

@Suppress("EnumEntryName")

abstract class ESCPosPrinterAbstract : PrinterAbstract() {
    /**
     * A subclass must assign this before any print method runs, or lateinit access throws.
     */
    protected lateinit var _command: EscPos
    /**
     * Empty until createPrintByteData finishes, then holds the bytes of the last job.
     */
    protected var _buffer: ByteArray = kotlin.ByteArray(0)
    protected var _codePage: String = "GB18030"

    /**
     * Maps a paper column count to the length given to separator; lookups use !!, so a missing key
     * throws NullPointerException.
     */
    protected var dicSeparator: HashMap<Int, Int> = hashMapOf<Int, Int>()

    protected open fun createPrintByteData() {
        val cmd = _command
        cmd.clear()
        setDefaultTextSetting()
        cmd.setLineHeight(lineHeight.toByte())
        // The content-type checks are separate ifs, so an element whose type matches none of them
        // adds nothing.
        for (pea in printItems) {
            if (pea.contentType == EnumContentType.COMMAND.value) {
                printCmd(pea as PrintElementCommand, dataSource)
            }
            if (pea.contentType == EnumContentType.GOODS_TABLE.value) {
                setDefaultTextSetting()
                printGoodsTable(pea as PrintElementGoodsDataTable, dataSource)
            }
            if (pea.contentType == EnumContentType.IMAGE.value) {
                printImg(pea as PrintElementImage, dataSource)
                // Reapplies the configured line height after each image so the text that follows
                // uses it again.
                cmd.setLineHeight(super.lineHeight.toByte())
            }
            if (pea.contentType == EnumContentType.STRING.value) {
                printStringLine(pea as PrintElementString, dataSource)
            }
        }
        // Every job ends with four line feeds and a partial cut before the collected bytes are
        // stored in _buffer.
        cmd.newLines(4)
        cmd.partialPaperCut()
        _buffer = cmd.printContent
    }

    protected fun printStringLine(item: PrintElementString, dataSource: Map<String, Any>) {
        setDefaultTextSetting()
        // Prints nothing when content is null or the data map has no entry for dataMember.
        if (!(item.content != null && dataSource.containsKey(item.dataMember))) {
            return
        }
        // Each {0} becomes %s and takes the value's toString(), e.g. "Total: {0}" with 12.5 gives
        // "Total: 12.5".
        val format = String.format(
            item.Format.replace("{0}", "%s"), dataSource[item.dataMember].toString()
        )
        // first throws NoSuchElementException if no alignment entry has this textAlign value.
        val align = EnumTextAlign.values().first { t -> t.value == item.textAlign }
        setAlign(align)
        // Without a font the element keeps the default text setting.
        if (item.contentFont != null) {
            val font: Font = Font.createInstance(item.contentFont!!)
            setFont(font)
        }
        // Commas split the text into separate appended pieces, and empty pieces are dropped, e.g.
        // "a,,b" appends "a" then "b".
        val lines = format.split(',')
        for (line in lines) {
            if (line.isNotEmpty()) _command.append(line)
        }
    }


    protected fun printImg(img: Bitmap) {
        // The grayscale pass works on a mutable ARGB_8888 copy, so the caller's bitmap is left
        // unchanged.
        var bitmap = img.copy(Bitmap.Config.ARGB_8888, true)
        bitMap2Gray(bitmap)
        bitmap = convertTo1Bpp(bitmap)
        _command.image(bitmap)
    }

    protected fun printImg(item: PrintElementImage, dataSource: Map<String, Any>) {
        if (!dataSource.containsKey(item.dataMember)) {
            return
        }

        var bitmap: Bitmap?
        if (dataSource[item.dataMember] is Bitmap) {
            bitmap = dataSource[item.dataMember] as Bitmap
        } else {
            // Any value that is not a Bitmap is used as a file path, and decodeFile yields null
            // when it cannot decode it, in which case nothing is printed.
            bitmap = BitmapFactory.decodeFile(dataSource[item.dataMember].toString())
        }

        if (bitmap != null) {
            val tImg = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            bitMap2Gray(tImg)
            bitmap = convertTo1Bpp(bitmap)
            // The centering stays in effect for later output until a handler resets the alignment.
            _command.alignCenter()
            _command.image(bitmap)
        }
    }


    /**
     * Converts the bitmap to grayscale in place.
     *
     * @param bmp mutable bitmap to convert
     * @return the same bitmap
     */

    private fun bitMap2Gray(bmp: Bitmap): Bitmap {
        val w: Int = bmp.getWidth()
        for (x in 0 until w) {
            val h: Int = bmp.getHeight()
            for (y in 0 until h) {
                val pixel: Int = bmp.getPixel(x, y)
                val red = pixel shr 16 and 0xff
                val green = pixel shr 8 and 0xff
                val blue = pixel and 0xff
                // This is a weighted channel sum, e.g. pure red 255,0,0 gives 76.5, truncated to
                // 76, and alpha is forced to opaque.
                val gray = (0.3 * red + 0.59 * green + 0.11 * blue).toInt()
                bmp.setPixel(x, y, Color.argb(0xff, gray, gray, gray))
            }
        }
        return bmp
    }

    /**
     * Returns a new black-and-white copy of the bitmap.
     * @param bm source bitmap
     */

    private fun convertTo1Bpp(bm: Bitmap): Bitmap {
        val final_alpha: Int = 0xFF
        val w: Int = bm.getWidth()
        val h: Int = bm.getHeight()
        // The result is a new bitmap, and the input is not modified.
        val converted: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val size = w * h
        val colors = IntArray(size)
        val outColors = IntArray(size)
        bm.getPixels(colors, 0, w, 0, 0, w, h)
        for (i in colors.indices) {
            val color = colors[i]
            val red: Int = Color.red(color)
            val green: Int = Color.green(color)
            val blue: Int = Color.blue(color)
            val alpha: Int = Color.alpha(color)
            // Luma weights are applied here, e.g. RGB 200,200,200 gives 200, which is under 229.5
            // and so turns black; only 230 or more turns white.
            val l = (red * 0.299 + green * 0.587 + blue * 0.114).toInt()
            // very bright pixels and transparent pixels become white
            val outb: Int = if (l > 229.5 || alpha == 0) {
                0xFF
            } else {
                0x00
            }
            // Convert every pixel to black or white according to its brightness
            outColors[i] = Color.argb(final_alpha, outb, outb, outb)
        }
        converted.setPixels(outColors, 0, w, 0, 0, w, h)
        return converted
    }

    protected fun printCmd(item: PrintElementCommand, dataSource: Map<String, Any>) {
        // "cols" must be stored as a String holding an integer, or the cast or the parse throws.
        val cols = (dataSource["cols"] as String).toInt()
        // Command codes other than the two handled below append nothing.
        val _cmd = item.content as Int
        if (_cmd == EnumPrintCommand.ADD_SEPARATOR_LINE.value) {
            _command.append(_command.separator(this.dicSeparator[cols]!!))
        } else if (_cmd == EnumPrintCommand.ADD_EMPTY_LINE.value) {
            _command.newLine()
        }
    }


    protected fun printGoodsTable(item: PrintElementGoodsDataTable, dataSource: Map<String, Any>) {
        val cols = dataSource["cols"].toString().toInt()
        // Resolves to cols itself when a paper size with that value exists, and otherwise first
        // throws.
        val colWidthBasePaper =
            EnumReceiptPaperSize.values().first { t -> t.value == cols }.value
        val dataStruct: ArrayList<JsonObject> = item.DataStruct
        if (!dataSource.containsKey(item.dataMember)) {
            return
        }
        val dataSet: ArrayList<JsonObject> =
            dataSource[item.dataMember] as ArrayList<JsonObject>

        if (item.PrintHead) {
            val strArrHead = ArrayList<String>()
            for (node in dataStruct) {
                // Each column node needs these keys, because a missing key yields null and the
                // asBoolean call then fails.
                val colIsPrint = node.get("col_isPrint").asBoolean
                val colSingleLine = node.get("col_singleLine").asBoolean
                if (colIsPrint && !colSingleLine) {
                    // col_width is a percentage of the paper width, e.g. 50 on 32 columns gives 16
                    // characters, and padEnd never shortens longer headings.
                    val w = node.get("col_width").asInt * colWidthBasePaper / 100
                    strArrHead.add(node.get("col_head").asString.padEnd(w, ' '))
                }
            }
            val headStr = strArrHead.joinToString("\t")

            _command.append(headStr)
            if (item.PrintSeparatorLine) {
                val separatorCount = this.dicSeparator[colWidthBasePaper]!!
                _command.append(_command.separator(separatorCount, '-'))
            }
        }

        if (item.BodyFont != null) {
            val font = Font.createInstance(item.BodyFont!!)
            setFont(font)
        }
        // Within a row, single-line columns are appended at once as their own output, before the
        // tab-joined line of padded columns. Empty values are skipped, which shifts the later
        // columns left.
        for (row in dataSet) {
            val strArr = ArrayList<String>()
            for (c in 0 until dataStruct.size) {
                val node = dataStruct[c]
                // Columns not marked for printing are left out, as in the header.
                if (!node.get("col_isPrint").asBoolean) continue
                val isSingleLine = node.get("col_singleLine").asBoolean
                val dataMember = node.get("col_dataMember").asString
                if (!row.has(dataMember)) continue
                val d = row.get(dataMember)
                val printStr = d.asString
                if (printStr.isEmpty()) continue
                if (isSingleLine) {
                    if (printStr.isNotEmpty()) {
                        _command.append(printStr)
                    }
                } else {
                    val w = node.get("col_width").asInt * colWidthBasePaper / 100
                    strArr.add(row.get(dataMember).asString.padEnd(w, ' '))
                }
            }
            val rowStr = strArr.joinToString("\t")
            // A row with no padded columns still appends an empty string.
            _command.append(rowStr)
        }
    }

    /**
     * Resets alignment, bold and width but not the line height.
     */
    protected fun setDefaultTextSetting() {
        _command.alignLeft()
        _command.boldMode(EnumPrinterModeState.OFF)
        _command.normalWidth()
    }

    /**
     * A null or unmatched value leaves the current alignment in place.
     */
    private fun setAlign(enumTextAlign: EnumTextAlign?) {
        when (enumTextAlign) {
            EnumTextAlign.LEFT -> _command.alignLeft()
            EnumTextAlign.CENTER -> _command.alignCenter()
            EnumTextAlign.RIGHT -> _command.alignRight()
            else -> {}
        }
    }

    /**
     * Bold is only ever switched on here, and it is switched off through setDefaultTextSetting.
     */
    private fun setFont(font: Font) {
        if (font.Bold) {
            _command.boldMode(EnumPrinterModeState.ON)
        }

        // Size maps to width, e.g. 24 uses doubleWidth3, 14 uses doubleWidth2 and 10 uses
        // normalWidth.
        if (font.Size >= 20) {
            _command.doubleWidth3()
        } else if (font.Size >= 12) {
            _command.doubleWidth2()
        } else {
            _command.normalWidth()
        }
    }

    /**
     * Declared for subclasses, and nothing in this class calls it.
     */
    abstract fun openCashBox(printerName: Any)
}
