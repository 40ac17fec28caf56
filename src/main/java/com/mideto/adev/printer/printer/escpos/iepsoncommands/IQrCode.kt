/*
 * Declares QR command builders; one overload takes only the data, the other also takes an
 * EnumQrCodeSize.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

import com.mideto.adev.printer.model.enum_.EnumQrCodeSize

interface IQrCode {
    fun Print(qrData: String): ByteArray
    fun Print(qrData: String, qrCodeSize: EnumQrCodeSize): ByteArray
}
