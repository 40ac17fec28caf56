package com.mideto.adev.printer.model.enum_

/**
 * QR code module size; the printer gets value + 3 dots.
 */
enum class EnumQrCodeSize(val value: Int) {
    SIZE_0(0),
    SIZE_1(1),
    SIZE_2(2),
    SIZE_3(3),
    SIZE_4(4),
    SIZE_5(5)
}
