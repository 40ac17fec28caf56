/*
 * Turns Android bitmaps into ESC/POS byte data for raster printing. Print delegates to printPic,
 * which slices the bitmap into 24-row bands and emits one ESC * column-graphics block per band.
 * printPic2 and draw2PxPoint build similar band streams in other layouts, using px2Byte to decide
 * whether each pixel is dark. Each of these stream builders starts with a zero line-spacing
 * command so the bands print without extra spacing between them. GetBitmapData instead returns a
 * plain dot mask, 348 dots wide, with no printer commands in it.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IImage

class Image : IImage {

    /**
     * Returns exactly what printPic builds, so the output is its 24-dot band stream.
     */
    override fun Print(image: Bitmap): ByteArray {
        return printPic(image).toByteArray()
    }

    fun printPic(bmp: Bitmap): List<Byte> {
        val data: MutableList<Byte>
        // ESC 3 0 sets the line spacing to zero, so the bands are printed without extra space
        // between them.
        val SetLineSpace = byteArrayOf(0x1B, 0x33, 0x00)
        data = ArrayList()
        data.addAll(SetLineSpace.asList())
        var m = 0
        val CommandHeader = byteArrayOf(0x1B, 0x33, 0x00)
        data.addAll(CommandHeader.asList())
        // 每列24个点，分为3个字节
        val dot = ByteArray(3)
        // ESC * with mode 33 selects 24-dot double density. nL and nH give the column count, low
        // byte first; for example, a width of 384 gives nL 0x80 and nH 1.
        val rowHeader = byteArrayOf(
            0x1B,
            0x2A,
            33,
            (bmp.getWidth() % 256).toByte(),
            (bmp.getWidth() / 256).toByte()
        )
        var k = 0
        // There is one band for each full 24 rows plus one more, so a height of 50 gives three
        // bands and its last 2 rows land in the third band.
        while (k < bmp.getHeight() / 24 + 1) {
            data.addAll(rowHeader.asList())
            for (j in 0 until bmp.getWidth()) {
                for (i in 0..23) {
                    if (k * 24 + i < bmp.getHeight()) { //若图片高度除不尽时，取余数，防止数组越界
                        m = bmp.getPixel(j, k * 24 + i)
                        // A dot is printed only when the pixel's red channel is zero; the green
                        // and blue channels are ignored.
                        if (Color.red(m) == 0) {
                            // Row i sets bit 0x80 >> (i % 8) of byte i / 8, so the top pixel goes
                            // in the most significant bit; for example, i = 10 sets 0x20 in the
                            // second byte.
                            dot[i / 8] = (dot[i / 8] + (0x80 shr i % 8)).toByte()
                        }
                    }
                }
                // The three bytes are cleared after each column so the next column starts blank.
                data.addAll(dot.asList())
                dot[0] = 0
                dot[1] = 0
                dot[2] = 0
            }
            // Each band ends with CR LF to advance the paper.
            data.add('\r'.code.toByte())
            data.addAll(byteArrayOf(10).asList())
            k++
        }
        data.add('\n'.code.toByte())
        return data
    }

    /**
     * Builds 24-dot bands from 12 source rows each by printing every pixel twice vertically, which
     * doubles the printed height. Rows after the last full group of 12 are not sent.
     */
    fun printPic2(bmp: Bitmap): List<Byte> {
        val data: MutableList<Byte> = ArrayList()
        // ESC 3 n
        data.add(0x1b.toByte())
        data.add(0x33.toByte())
        data.add(0x00.toByte())
        val height = (bmp.getHeight() / 12f).toInt()
        for (i in 0 until height) {
            // 发送位图数据
            // 1B 2A m nL nH

            data.add(0x1B.toByte())
            data.add(0x2A.toByte())
            // Mode 0x20 selects 24-dot single density. The width follows as nL/nH, the same as in
            // printPic.
            data.add(0x20.toByte())
            data.add((bmp.getWidth() % 256).toByte())
            data.add((bmp.getWidth() / 256).toByte())
            for (j in 0 until bmp.getWidth()) {
                for (k in 0..2) {
                    val sb = StringBuilder()
                    // Four source rows, each written twice, fill one byte; for example, pixels 1,
                    // 0, 1, 1 give binary 11001111.
                    for (l in 0..3) {
                        val px = px2Byte(j, i * 12 + k * 4 + l, bmp)
                        sb.append(px).append(px)
                    }
                    // 4个点各重复一次, 8位二进制
                    var btmp = sb.toString().toInt(2)
                    // Parsing the bit string gives 0..255, and values above 127 are shifted into
                    // the signed byte range; for example, 207 becomes -49.
                    if (btmp > 0x7F) {
                        btmp -= 0x100
                    }
                    data.add(btmp.toByte())
                }
            }
            // 一行扫描完，走纸
            data.add(0x0A.toByte())
        }

        return data
    }

    /**
     * Builds the same 24-dot double-density band stream as printPic, but judges each pixel by gray
     * level through px2Byte and writes into a preallocated array.
     */
    fun draw2PxPoint(bmp: Bitmap): ByteArray? {
        // 3 bytes of line spacing, then for each band of 24 rows a 5-byte header, 3 bytes a column
        // and a line feed
        val maxSize = (bmp.getHeight() + 23) / 24 * (bmp.getWidth() * 3 + 6) + 3
        val data = ByteArray(maxSize)
        var k = 0
        //设置行距为0的指令
        data[k++] = 0x1B
        data[k++] = 0x33
        data[k++] = 0x00
        // 逐行打印
        var j = 0
        // Comparing against height / 24f counts a partial last band, so 50 rows give bands j = 0,
        // 1 and 2; px2Byte returns 0 for rows below the bitmap.
        while (j < bmp.getHeight() / 24f) {
            //打印图片的指令
            data[k++] = 0x1B
            data[k++] = 0x2A
            data[k++] = 33 // m=33时, 选择24点双密度打印
            data[k++] = (bmp.getWidth() % 256).toByte() //nL
            data[k++] = (bmp.getWidth() / 256).toByte() //nH
            //对于每一行，逐列打印
            for (i in 0 until bmp.getWidth()) {
                // 每一列24个像素点,分为3个字节存储
                for (m in 0..2) {
                    // 每个字节表示8个像素点，0表示不打印，1表示打印
                    for (n in 0..7) {
                        val b = px2Byte(i, j * 24 + m * 8 + n, bmp)
                        // Doubling the byte and adding b shifts it left one bit per pixel, so
                        // after eight steps the topmost of the eight pixels sits in the most
                        // significant bit.
                        data[k] = (data[k] + data[k] + b).toByte()
                    }
                    k++
                }
            }
            data[k++] = 10 //换行
            j++
        }
        return data
    }

    fun draw2PxPoint_temp(bmp: Bitmap): ByteArray? {
        // The array is sized at one byte per pixel plus 1000 bytes of headroom.
        val maxSize = bmp.getWidth() * bmp.getHeight() + 1000
        val data = ByteArray(maxSize)
        var k = 0
        //设置行距为0的指令
        data[k++] = 0x1B
        data[k++] = 0x33
        data[k++] = 0x00
        // 逐行打印
        for (i in 0 until bmp.getHeight()) {
            //打印图片的指令
            data[k++] = 0x1B
            data[k++] = 0x2A
            data[k++] = 33 // m=33时, 选择24点双密度打印
            data[k++] = (bmp.getWidth() % 256).toByte() //nL
            data[k++] = (bmp.getWidth() / 256).toByte() //nH
            //对于每一行，逐列打印
            for (j in 0 until bmp.getWidth()) {
                val b = px2Byte(j, i, bmp)
                data[k] = (data[k] + data[k] + b).toByte()
            }
            data[k++] = 10 //换行
        }
        return data
    }

    /**
     * Returns 1 for a dark pixel (gray below 128). It returns 0 for a light pixel, or for
     * coordinates past the right or bottom edge, which pads partial bands with blank dots.
     */
    fun px2Byte(x: Int, y: Int, bit: Bitmap): Byte {
        if (x < bit.getWidth() && y < bit.getHeight()) {
            val pixel = bit.getPixel(x, y)
            // The masks pull the red, green and blue bytes out of the ARGB int; alpha is not
            // considered.
            val red = (pixel and 0x00FF0000) shr 16 // 取高两位
            val green = (pixel and 0x0000FF00) shr 8 // 取中两位
            val blue = pixel and 0x000000FF // 取低两位

            val gray = RGB2Gray(red, green, blue)
            // For example, a mid gray of 0x808080 gives 128 and prints nothing.
            return if (gray < 128) {
                1
            } else {
                0
            }
        } else {
            return 0
        }
    }

    /**
     * The weights add up to 1, so inputs of 0..255 stay within 0..255, and toInt rounds down.
     */
    private fun RGB2Gray(r: Int, g: Int, b: Int): Int {
        return (0.29900 * r + 0.58700 * g + 0.11400 * b).toInt() // 灰度转化公式
    }

    companion object {
        /**
         * Returns one byte per dot, 1 for dark and 0 for light, row after row, 348 dots wide and
         * as many rows as the scaled height. Wider bitmaps are shrunk to 348 columns, while
         * narrower ones keep their size and are centred.
         */
        @JvmStatic
        fun GetBitmapData(bmp: Bitmap): ByteArray {
            val MaxBmpWidth = 348.0
            val BmpWidth = bmp.width
            var offset = 1
            var ScaleVal = MaxBmpWidth / BmpWidth
            // For example, width 200 gives a scale of 1.74, which is clamped to 1, and an offset
            // of (348 - 200) / 2 = 74. Width 696 gives a scale of 0.5 and keeps offset 1, so the
            // image starts one column in.
            if (ScaleVal > 1) //表白的宽度比打印较小，不用放大
            {
                ScaleVal = 1.0
                //计算偏移像素
                offset = ((MaxBmpWidth - BmpWidth).toInt()) / 2
            }
            val newWidth = (bmp.width * ScaleVal).toInt()
            val newHeight = (bmp.height * ScaleVal).toInt()
            // The array is sized for full 348-column rows, so x advances exactly 348 per row and
            // ends at the array length.
            val bt = ByteArray(MaxBmpWidth.toInt() * newHeight)
            val matrix = Matrix()
            matrix.postScale(ScaleVal.toFloat(), ScaleVal.toFloat()) //长和宽放大比例
            val resizeBmp: Bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            var x = 0
            for (y in 0 until newHeight) {
                for (countwidth in 0 until MaxBmpWidth.toInt()) {
                    // Columns outside the (centred) bitmap are white.
                    val px = countwidth - offset
                    val color = if (px in 0 until resizeBmp.width) resizeBmp.getPixel(px, y) else Color.WHITE
                    val a = Color.alpha(color)
                    var r = Color.red(color)
                    var g = Color.green(color)
                    var b = Color.blue(color)
                    // Fully transparent pixels count as white.
                    if (Color.alpha(color) < 1) {
                        r = 255
                        g = 255
                        b = 255
                    }
                    // A weighted brightness below 127 marks the dot as dark.
                    if (r * 0.3 + g * 0.59 + b * 0.11 < 127) //颜色偏暗
                        bt[x++] = 1
                    else
                        bt[x++] = 0
                }
            }
            return bt
        }
    }
}
