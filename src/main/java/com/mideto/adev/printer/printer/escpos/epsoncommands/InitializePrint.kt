/*
 * Returns ESC @, which resets the printer to its initial settings.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IInitializePrint

class InitializePrint : IInitializePrint {

    override fun Initialize(): ByteArray {
        return byteArrayOf(0x1b, 0x40)
    }
}
