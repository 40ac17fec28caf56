/*
 * Returns the three-byte ESC a justification commands: 0x00 left, 0x01 center, 0x02 right. Each
 * call builds a new array.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IAlignment

internal class Alignment : IAlignment {
    override fun Left(): ByteArray {
        return byteArrayOf(0x1b, 0x61, 0x00)
    }

    override fun Right(): ByteArray {
        return byteArrayOf(0x1b, 0x61, 0x02)
    }

    override fun Center(): ByteArray {
        return byteArrayOf(0x1b, 0x61, 0x01)
    }
}
