/*
 * Builds a complete ESC/POS QR code sequence from GS ( k commands: select the model, set the
 * module size, set error correction, store the data, then print the stored symbol. Print appends
 * these blocks in that fixed order. The UTF-8 data bytes go directly after the store header, whose
 * length field counts them. The one-argument overload uses SIZE_0.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import com.mideto.adev.printer.AddBytes
import com.mideto.adev.printer.model.enum_.EnumQrCodeSize
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IQrCode

class QrCode : IQrCode {

    override fun Print(qrData: String): ByteArray {
        return Print(qrData, EnumQrCodeSize.SIZE_0)
    }

    override fun Print(qrData: String, qrCodeSize: EnumQrCodeSize): ByteArray {
        val arr = ArrayList<Byte>()

        val modelQr = ModelQr()
        arr.addAll(modelQr.asList())

        // The size block ends with the enum's value plus 3 as its size byte.
        val size = Size(qrCodeSize)
        arr.addAll(size.asList())

        val errorQr = ErrorQr()
        arr.addAll(errorQr.asList())

        // The store header must come right before the raw data. The print command comes last,
        // since it prints whatever was stored.
        val store = StoreQr(qrData)
        arr.addAll(store.asList())
        val dataQr = qrData.toByteArray(charset("UTF-8"))
        arr.addAll(dataQr.asList())

        val printQr = PrintQr()
        arr.addAll(printQr.asList())

        return arr.toByteArray()
    }

    private fun Size(qrCodeSize: EnumQrCodeSize): ByteArray {
        val arr = byteArrayOf(0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43)

        val size = (qrCodeSize.value + 3).toByte()

        val x = byteArrayOf(size)
        return AddBytes(arr, x)
    }

    private fun ModelQr(): ByteArray {
        return byteArrayOf(
            0x1d, 0x28, 0x6b, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00
        )
    }

    private fun ErrorQr(): ByteArray {
        return byteArrayOf(
            0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x45, 0x31
        )
    }

    private fun StoreQr(qrData: String): ByteArray {
        var arr = byteArrayOf(
            0x1d, 0x28, 0x6b
        )
        // The data follows as UTF-8 bytes, so they are what is counted.
        var size = qrData.toByteArray(charset("UTF-8")).size
        // The length also counts the three bytes 0x31 0x50 0x30 that follow pH. For example,
        // "hello" gives 8 (pL 8, pH 0), and 300 data bytes give 303 (pL 47, pH 1).
        size += 3
        val pL = (size % 256).toByte()
        val pH = (size / 256).toByte()

        var x = byteArrayOf(pL)
        arr = AddBytes(arr, x)

        x = byteArrayOf(pH)
        arr = AddBytes(arr, x)

        x = byteArrayOf(
            0x31, 0x50, 0x30
        )
        arr = AddBytes(arr, x)

        return arr
    }


    private fun PrintQr(): ByteArray {
        return byteArrayOf(
            0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x51, 0x30
        )
    }
}
