/*
 * Builds ESC/POS barcode commands for Code 128, Code 39 and EAN-13. Each method first sets bar
 * height, module width and text position (GS H, taking printString.value as a byte). It then adds
 * the symbology command and the data, and passes the result through AddLF.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.AddBytes
import com.mideto.adev.printer.AddLF
import com.mideto.adev.printer.model.enum_.EnumPositions
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IBarCode

internal class BarCode : IBarCode {
    override fun Code128(code: String, printString: EnumPositions): ByteArray {
        var bytesToReturn = ByteArray(0)
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x68, 0x50))
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x77, 0x02))
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x48, printString.value.toByte()))
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x6b, 0x49))
        // The length byte counts the code plus the two prefix bytes 0x7b 0x42 sent next, so
        // "ABC123" gives 8.
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf((code.length + 2).toByte()))
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x7b, 0x42))
        return AddLF(bytesToReturn.AddBytes(code))
    }

    override fun Code39(code: String, printString: EnumPositions): ByteArray {
        var bytesToReturn = ByteArray(0)
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x68, 0x50))
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x77, 0x02))
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x48, printString.value.toByte()))
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x6b, 0x04))
        // This form takes no length byte, so the data ends at the 0x00 appended below.
        bytesToReturn = bytesToReturn.AddBytes(code)
        return AddLF(bytesToReturn.AddBytes(byteArrayOf(0x00)))
    }

    override fun Ean13(code: String, printString: EnumPositions): ByteArray {
        // Any other trimmed length yields a single 0x00 byte and no barcode command.
        if (code.trim().length != 13) return byteArrayOf(0x00)
        var bytesToReturn = ByteArray(0)
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x68, 0x50, 0x1d, 0x77, 0x02))
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x48, printString.value.toByte()))
        bytesToReturn = bytesToReturn.AddBytes(byteArrayOf(0x1d, 0x6b, 0x43, 0x0c))
        // The fixed count 0x0c matches the 12 characters sent, so "7891234567895" sends
        // "789123456789" and drops the last digit.
        return AddLF(bytesToReturn.AddBytes(code.substring(0, 12)))
    }
}
