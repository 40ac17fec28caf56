package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IFontWidth

internal class FontWidth : IFontWidth {
    override fun Normal(): ByteArray {
        return byteArrayOf()
    }

    override fun DoubleWidth2(): ByteArray {
        return byteArrayOf()
    }

    override fun DoubleWidth3(): ByteArray {
        return byteArrayOf()
    }
}
