package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IAlignment

internal class Alignment : IAlignment {
    override fun Left(): ByteArray {
        return byteArrayOf()
    }

    override fun Right(): ByteArray {
        return byteArrayOf()
    }

    override fun Center(): ByteArray {
        return byteArrayOf()
    }
}
