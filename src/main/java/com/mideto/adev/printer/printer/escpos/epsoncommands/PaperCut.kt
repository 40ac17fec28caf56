package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IPaperCut

class PaperCut : IPaperCut {
    override fun Full(): ByteArray {
        return byteArrayOf(

        )
    }

    override fun Partial(): ByteArray {
        return byteArrayOf(

        )
    }


}
