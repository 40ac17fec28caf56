/*
 * Returns GS ! character-size commands. The high nibble sets width, so 0x10 doubles and 0x20
 * triples it, while 0x00 restores normal size.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontWidth

internal class FontWidth : IFontWidth {
    override fun Normal(): ByteArray {
        return byteArrayOf(0x1d, 0x21, 0x00)
    }

    override fun DoubleWidth2(): ByteArray {
        return byteArrayOf(0x1d, 0x21, 0x10)
    }

    override fun DoubleWidth3(): ByteArray {
        return byteArrayOf(0x1d, 0x21, 0x20)
    }
}
