/*
 * Returns ESC/POS GS V cut commands, with argument 0 for a full cut and 1 for a partial cut.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IPaperCut

class PaperCut : IPaperCut {
    override fun Full(): ByteArray {
        return byteArrayOf(
            0x1d, 0x56, 0x00
        )
    }

    override fun Partial(): ByteArray {
        return byteArrayOf(
            0x1d, 0x56, 0x01
        )
    }


}
