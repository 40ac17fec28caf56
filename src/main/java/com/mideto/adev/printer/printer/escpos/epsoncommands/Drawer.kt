package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.printer.escpos.iepsoncommands.IDrawer

class Drawer : IDrawer {
    override fun Open(): ByteArray {
        return byteArrayOf()
    }
}
