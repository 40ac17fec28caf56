/*
 * Returns the five-byte ESC p drawer pulse command for pin 0.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IDrawer

class Drawer : IDrawer {
    override fun Open(): ByteArray {
        return byteArrayOf(0x1b, 0x70, 0x00, 0x3c, 0x78)
    }
}
